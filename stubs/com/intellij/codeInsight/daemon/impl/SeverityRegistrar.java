// Stand-in of the IDE.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;

public class SeverityRegistrar {
  public static SeverityRegistrar getSeverityRegistrar(Project project) {
    return new SeverityRegistrar();
  }

  /**
   * No custom severity is registered in this host, so none has attributes of its own.
   */
  public TextAttributes getTextAttributesBySeverity(HighlightSeverity severity) {
    return null;
  }
}
