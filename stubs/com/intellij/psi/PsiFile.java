// Stand-in of the IDE.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A file in a language, its text read from its virtual file. Without a parser it has no children.
 */
public class PsiFile extends PsiElement {
  private final VirtualFile myFile;
  private final Project myProject;
  private final Language myLanguage;

  public PsiFile(VirtualFile file, Project project, Language language) {
    super(new IElementType("FILE"));
    myFile = file;
    myProject = project;
    myLanguage = language;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile getOriginalFile() {
    return this;
  }

  public FileViewProvider getViewProvider() {
    return () -> myLanguage;
  }

  /**
   * The element this file is injected in, null for a file of its own.
   */
  public PsiElement getContext() {
    return null;
  }

  public String getText() {
    try {
      return new String(myFile.contentsToByteArray(), myFile.getCharset());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public PsiElement findElementAt(int offset) {
    return offset >= 0 && offset < getText().length() ? this : null;
  }
}
