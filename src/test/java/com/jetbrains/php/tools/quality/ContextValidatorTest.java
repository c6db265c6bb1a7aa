/*
 * Checks that QualityToolAnnotator.ContextValidator accepts a null element and a tree without
 * error elements, and that once a validator has met a PsiErrorElement, even two levels deep, it
 * rejects later trees too, clean ones included.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.tools.quality.QualityToolAnnotator.ContextValidator;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContextValidatorTest {
  private static final IElementType STATEMENT = new IElementType("STATEMENT");

  @Test
  public void anErrorElementInTheSubtreeMakesItInvalidForGood() {
    PsiElement clean = new PsiElement(STATEMENT, new PsiElement(STATEMENT));
    assertTrue(new ContextValidator().isValid(clean));
    assertTrue(new ContextValidator().isValid(null));

    // A separate validator, so the fresh ones above are unaffected by the error tree.
    ContextValidator validator = new ContextValidator();
    assertFalse(validator.isValid(new PsiElement(STATEMENT, new PsiElement(STATEMENT, new PsiErrorElement()), new PsiElement(STATEMENT))));
    assertFalse(validator.isValid(clean));
  }
}
