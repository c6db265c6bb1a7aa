/*
 * Formats localized messages from the messages.PhpBundle resource bundle, which is loaded once
 * when the class initializes.
 */
package com.jetbrains.php;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class PhpBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.PhpBundle");

  private PhpBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    // MessageFormat fills {0}, {1}, ... with params in order; an unknown key throws
    // MissingResourceException from the bundle.
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
