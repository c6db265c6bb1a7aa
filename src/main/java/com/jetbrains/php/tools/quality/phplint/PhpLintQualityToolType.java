/*
 * Describes the PHP Lint tool to the shared quality-tool framework through one shared instance: it
 * names the tool, builds a new PhpLintInspection on each call, and creates local settings whose
 * tool path is php.
 */
package com.jetbrains.php.tools.quality.phplint;

import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolType;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import org.jetbrains.annotations.NotNull;

public final class PhpLintQualityToolType extends QualityToolType<QualityToolConfiguration> {
  public static final PhpLintQualityToolType INSTANCE = new PhpLintQualityToolType();

  /**
   * Private, so INSTANCE stays the only object.
   */
  private PhpLintQualityToolType() {
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "PHP Lint";
  }

  @NotNull
  @Override
  public QualityToolValidationInspection<?> getInspection() {
    return new PhpLintInspection();
  }

  @NotNull
  @Override
  protected QualityToolConfiguration createLocalSettings() {
    QualityToolConfiguration settings = new QualityToolConfiguration();
    settings.setToolPath("php");
    return settings;
  }
}
