/*
 * PHP lint's annotator links the PHP lint tool type and its inspection. It passes -l and the file
 * path as the tool's options, and it reads the output with a new PhpLintMessageProcessor for each
 * run.
 */
package com.jetbrains.php.tools.quality.phplint;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs {@code php -l} on a PHP file.
 */
public class PhpLintAnnotator extends QualityToolAnnotator<PhpLintInspection> {
  @NotNull
  @Override
  protected QualityToolType<?> getQualityToolType() {
    return PhpLintQualityToolType.INSTANCE;
  }

  @Nullable
  @Override
  protected List<String> getOptions(@Nullable String filePath, @NotNull PhpLintInspection inspection, @Nullable InspectionProfile profile,
                                    @NotNull Project project) {
    // With no path no options are given; the path "/tmp/x/a.php" yields [-l, /tmp/x/a.php].
    return filePath == null ? null : List.of("-l", filePath);
  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo<PhpLintInspection> annotatorInfo) {
    // A new processor for each run keeps one run's messages and internal error from mixing with
    // another's.
    return new PhpLintMessageProcessor();
  }
}
