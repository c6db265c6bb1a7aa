// Stand-in of the IDE.
package com.intellij.openapi.util.text;

public class HtmlBuilder {
  private final StringBuilder myBuilder = new StringBuilder();

  public HtmlBuilder append(String text) {
    // Appends the text raw, where the IDE escapes it as HTML.
    myBuilder.append(text);
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    myBuilder.append(chunk);
    return this;
  }

  @Override
  public String toString() {
    return myBuilder.toString();
  }
}
