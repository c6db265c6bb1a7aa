/*
 * An immutable problem report with a 1-based line, a text and a severity, built by message
 * processors and turned into whole-line annotations.
 */
package com.jetbrains.php.tools.quality;

import org.jetbrains.annotations.NotNull;

/**
 * One problem a quality tool reports, on a 1-based line.
 */
public class QualityToolMessage {
  private final int myLineNumber;
  private final String myMessageText;
  private final Severity mySeverity;

  /**
   * These names are used to look up the display level by name when annotating.
   */
  public enum Severity {ERROR, WARNING}

  public QualityToolMessage(int lineNumber, @NotNull String messageText, @NotNull Severity severity) {
    myLineNumber = lineNumber;
    myMessageText = messageText;
    mySeverity = severity;
  }

  public int getLineNumber() {
    return myLineNumber;
  }

  @NotNull
  public String getMessageText() {
    return myMessageText;
  }

  @NotNull
  public Severity getSeverity() {
    return mySeverity;
  }
}
