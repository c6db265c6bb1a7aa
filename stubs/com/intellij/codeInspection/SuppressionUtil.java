// Stand-in of the IDE.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public final class SuppressionUtil {
  public static boolean inspectionResultSuppressed(PsiFile file, LocalInspectionTool tool) {
    // A plain text search; the IDE looks for suppression comments tied to elements.
    return file.getText().contains("@noinspection " + tool.getShortName());
  }
}
