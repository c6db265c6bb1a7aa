// Stand-in of the IDE.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public class PsiErrorElement extends PsiElement {
  public PsiErrorElement(PsiElement... children) {
    // A new type for each element, unlike the IDE's one shared error type.
    super(new IElementType("ERROR_ELEMENT"), children);
  }
}
