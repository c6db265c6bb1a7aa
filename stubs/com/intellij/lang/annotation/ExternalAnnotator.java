// Stand-in of the IDE.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public abstract class ExternalAnnotator<InitialInfoType, AnnotationResultType> {
  public InitialInfoType collectInformation(PsiFile file) {
    return null;
  }

  /**
   * hasErrors is ignored here; the IDE returns null when it is true.
   */
  public InitialInfoType collectInformation(PsiFile file, Editor editor, boolean hasErrors) {
    return collectInformation(file);
  }

  public abstract AnnotationResultType doAnnotate(InitialInfoType collectedInfo);

  public abstract void apply(PsiFile file, AnnotationResultType annotationResult, AnnotationHolder holder);

  public String getPairedBatchInspectionShortName() {
    return null;
  }
}
