/*
 * Turns a message processor's results into annotations on a file. Each message becomes an
 * annotation of its severity that covers its whole line, and the processor's internal error, if
 * any, becomes one internal-error annotation on its line. Line numbers are mapped to text ranges
 * by scanning the file text for '\n'.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Puts what a message processor read on the lines of a file.
 */
public class QualityToolAnnotationAppender {
  private final PsiFile myFile;
  private final AnnotationTarget myTarget;

  public interface AnnotationTarget {
    void createAnnotation(HighlightDisplayLevel severity, TextRange range, @InspectionMessage String messageText,
                          IntentionAction... actions);

    void creteInternalErrorAnnotation(@NotNull PsiFile file, @NotNull TextRange textRange, @NotNull @InspectionMessage String messageText,
                                      IntentionAction... quickFix);
  }

  public QualityToolAnnotationAppender(@NotNull PsiFile file, @NotNull AnnotationTarget target) {
    myFile = file;
    myTarget = target;
  }

  public void apply(@Nullable QualityToolMessageProcessor processor) {
    // A null processor, as when no run happened, adds nothing.
    if (processor == null) {
      return;
    }
    String text = myFile.getText();
    // The display level is looked up by the severity's name, ERROR or WARNING.
    for (QualityToolMessage message : processor.getMessages()) {
      myTarget.createAnnotation(HighlightDisplayLevel.valueOf(message.getSeverity().name()), getLineRange(text, message.getLineNumber()),
                                message.getMessageText());
    }
    // The internal error comes after the ordinary messages and goes through the separate target
    // method.
    QualityToolMessage internalError = processor.getInternalErrorMessage();
    if (internalError != null) {
      myTarget.creteInternalErrorAnnotation(myFile, getLineRange(text, internalError.getLineNumber()), internalError.getMessageText());
    }
  }

  /**
   * @return the range of a 1-based line without its line break, or an empty range at the end of a
   * text that has fewer lines
   */
  @NotNull
  private static TextRange getLineRange(@NotNull String text, int line) {
    int start = 0;
    for (int i = 1; i < line && start <= text.length(); i++) {
      int lineEnd = text.indexOf('\n', start);
      start = lineEnd < 0 ? text.length() + 1 : lineEnd + 1;
    }
    if (start > text.length()) {
      return new TextRange(text.length(), text.length());
    }
    int end = text.indexOf('\n', start);
    return new TextRange(start, end < 0 ? text.length() : end);
  }
}
