package com.jetbrains.php.tools.quality.phplint;

import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Reads {@code php -l}: "... error: TEXT in FILE on line N" is an error on line N, php's own summary
 * is skipped, and any other line is an internal error.
 */
public class PhpLintMessageProcessor extends QualityToolMessageProcessor {
  private static final Pattern ERROR = Pattern.compile("error:\\s+(.+) in (.+) on line (\\d+)");
  private static final Pattern SUMMARY = Pattern.compile("(No syntax errors detected|Errors parsing) .*");

  @Override
  protected void processLine(@NotNull String line) {
    String text = line.trim();
    if (text.isEmpty() || SUMMARY.matcher(text).matches()) {
      return;
    }
    Matcher matcher = ERROR.matcher(text);
    if (matcher.find()) {
      addMessage(new QualityToolMessage(Integer.parseInt(matcher.group(3)), matcher.group(1), QualityToolMessage.Severity.ERROR));
    }
    else {
      addInternalMessage(1, text, ErrorMessageType.INTERNAL_ERROR);
    }
  }

  @NotNull
  @Override
  public QualityToolType<?> getQualityToolType() {
    return PhpLintQualityToolType.INSTANCE;
  }
}
