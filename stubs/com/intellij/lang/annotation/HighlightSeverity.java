// Stand-in of the IDE.
package com.intellij.lang.annotation;

public enum HighlightSeverity {
  ERROR, WARNING
}
