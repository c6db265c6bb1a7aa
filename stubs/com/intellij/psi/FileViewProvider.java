// Stand-in of the IDE.
package com.intellij.psi;

import com.intellij.lang.Language;

public interface FileViewProvider {
  Language getBaseLanguage();
}
