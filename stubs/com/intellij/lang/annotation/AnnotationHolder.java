// Stand-in of the IDE.
package com.intellij.lang.annotation;

import java.util.ArrayList;
import java.util.List;

public class AnnotationHolder {
  private final List<AnnotationBuilder> myAnnotations = new ArrayList<>();

  public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
    return new AnnotationBuilder(this, severity, message);
  }

  /**
   * The IDE's AnnotationHolder interface has no such getter.
   */
  public List<AnnotationBuilder> getAnnotations() {
    return myAnnotations;
  }
}
