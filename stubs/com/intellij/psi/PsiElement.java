// Stand-in of the IDE.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

/**
 * A node of a tree of elements, each of a type.
 */
public class PsiElement {
  private final IElementType myType;
  private final PsiElement[] myChildren;
  private PsiElement myParent;

  public PsiElement(IElementType type, PsiElement... children) {
    myType = type;
    myChildren = children;
    for (PsiElement child : children) {
      child.myParent = this;
    }
  }

  public PsiElement getParent() {
    return myParent;
  }

  public PsiElement[] getChildren() {
    return myChildren;
  }

  public ASTNode getNode() {
    return () -> myType;
  }
}
