// Stand-in of the IDE.
package com.intellij.openapi.util.text;

public final class HtmlChunk {
  private final String myHtml;

  private HtmlChunk(String html) {
    myHtml = html;
  }

  public static HtmlChunk br() {
    return new HtmlChunk("<br/>");
  }

  @Override
  public String toString() {
    return myHtml;
  }
}
