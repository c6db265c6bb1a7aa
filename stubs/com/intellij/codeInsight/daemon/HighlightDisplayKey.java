// Stand-in of the IDE.
package com.intellij.codeInsight.daemon;

public record HighlightDisplayKey(String id) {
  public static HighlightDisplayKey find(String id) {
    return new HighlightDisplayKey(id);
  }
}
