// Stand-in of the plug-in's remote interpreters (SSH, containers): servers that command other machines are not rebuilt.
package com.jetbrains.php.run.remote;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;

public abstract class PhpRemoteInterpreterManager {
  /**
   * Remote interpreters are not supported here.
   */
  public static PhpRemoteInterpreterManager getInstance() {
    return null;
  }

  public abstract PathMappingSettings createPathMappings(Project project, PhpSdkAdditionalData data);
}
