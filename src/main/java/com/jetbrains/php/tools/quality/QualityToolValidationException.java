/*
 * Checked exception raised when a quality tool's settings can't be used, such as a selected
 * interpreter id that has no settings.
 */
package com.jetbrains.php.tools.quality;

public class QualityToolValidationException extends Exception {
  public QualityToolValidationException(String message) {
    super(message);
  }
}
