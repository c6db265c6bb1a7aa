// Stand-in of the IDE.
package com.intellij.psi;

public class PsiRecursiveElementVisitor {
  public void visitElement(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      // Recurses with no cancellation checks, unlike the IDE.
      visitElement(child);
    }
  }
}
