// Stand-in of the IDE.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

public final class ProjectUtil {
  /**
   * No project window has the focus in this host.
   */
  public static Project getActiveProject() {
    return null;
  }
}
