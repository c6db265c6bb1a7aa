// Stand-in of the IDE.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    return new InjectedLanguageManager();
  }

  public boolean isInjectedFragment(PsiFile file) {
    // The IDE decides by the file's view provider, not by getContext.
    return file.getContext() != null;
  }
}
