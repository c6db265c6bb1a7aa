// Stand-in of the plug-in's PHP language support, which would outgrow all its callers here.
package com.jetbrains.php.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.PhpLanguage;

/**
 * A PHP file: base language PHP, text from its file, no parser.
 */
public class PhpFile extends PsiFile {
  public PhpFile(VirtualFile file, Project project) {
    super(file, project, PhpLanguage.INSTANCE);
  }
}
