// Stand-in of the IDE.
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;

public enum HighlightDisplayLevel {
  /**
   * The IDE defines more levels than these two.
   */
  ERROR, WARNING;

  public HighlightSeverity getSeverity() {
    return HighlightSeverity.valueOf(name());
  }
}
