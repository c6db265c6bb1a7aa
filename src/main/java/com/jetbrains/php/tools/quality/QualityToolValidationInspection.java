/*
 * Base of the local inspections tied to a quality tool; the self-typed parameter lets annotator
 * info keep the concrete inspection type, and each subclass names its tool.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.NotNull;

public abstract class QualityToolValidationInspection<T extends QualityToolValidationInspection<T>> extends LocalInspectionTool {
  @NotNull
  public abstract String getToolName();
}
