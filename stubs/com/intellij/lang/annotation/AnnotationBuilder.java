// Stand-in of the IDE.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Records one annotation: {@link #create()} adds it to its holder.
 */
public class AnnotationBuilder {
  private final AnnotationHolder myHolder;
  public final HighlightSeverity mySeverity;
  public final String myMessage;
  public final List<IntentionAction> myFixes = new ArrayList<>();
  public TextRange myRange;
  public TextAttributes myTextAttributes;
  public boolean myFileLevel;
  public boolean myAfterEndOfLine;

  AnnotationBuilder(AnnotationHolder holder, HighlightSeverity severity, String message) {
    myHolder = holder;
    mySeverity = severity;
    myMessage = message;
  }

  public AnnotationBuilder range(TextRange range) {
    myRange = range;
    return this;
  }

  public AnnotationBuilder enforcedTextAttributes(TextAttributes attributes) {
    myTextAttributes = attributes;
    return this;
  }

  public AnnotationBuilder withFix(IntentionAction fix) {
    myFixes.add(fix);
    return this;
  }

  public AnnotationBuilder afterEndOfLine() {
    myAfterEndOfLine = true;
    return this;
  }

  public AnnotationBuilder fileLevel() {
    myFileLevel = true;
    return this;
  }

  /**
   * Stores this builder itself in the holder; the IDE creates an annotation from it instead.
   */
  public void create() {
    myHolder.getAnnotations().add(this);
  }
}
