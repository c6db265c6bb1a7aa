// Stand-in of the IDE.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static boolean endsWith(CharSequence text, CharSequence suffix) {
    return text.toString().endsWith(suffix.toString());
  }
}
