// Stand-in of the plug-in's PHP language support, which would outgrow all its callers here.
package com.jetbrains.php.lang;

import com.intellij.lang.Language;

public final class PhpLanguage extends Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() {
    super("PHP");
  }
}
