/*
 * Inspection for PHP lint, whose tool name is the display name of the PhpLintQualityToolType
 * singleton.
 */
package com.jetbrains.php.tools.quality.phplint;

import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import org.jetbrains.annotations.NotNull;

public class PhpLintInspection extends QualityToolValidationInspection<PhpLintInspection> {
  @NotNull
  @Override
  public String getToolName() {
    return PhpLintQualityToolType.INSTANCE.getDisplayName();
  }
}
