/*
 * Static helper that opens a configurable's settings page for a project through ShowSettingsUtil;
 * the private constructor keeps it from being instantiated.
 */
package com.jetbrains.php.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class PhpUiUtil {
  private PhpUiUtil() {
  }

  public static void editConfigurable(@NotNull Project project, @NotNull Configurable configurable) {
    ShowSettingsUtil.getInstance().editConfigurable(project, configurable);
  }
}
