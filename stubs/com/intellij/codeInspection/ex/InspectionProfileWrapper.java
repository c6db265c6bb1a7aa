// Stand-in of the IDE.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.psi.PsiElement;

import java.util.function.Function;

public abstract class InspectionProfileWrapper {
  public abstract InspectionProfile getInspectionProfile();

  /**
   * This host sets no custom profile on any file.
   */
  public static Function<? super InspectionProfile, ? extends InspectionProfileWrapper> getCustomInspectionProfileWrapper(PsiElement file) {
    return null;
  }
}
