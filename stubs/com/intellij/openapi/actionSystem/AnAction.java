// Stand-in of the IDE.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final String myText;

  public AnAction(String text) {
    myText = text;
  }

  public String getTemplateText() {
    return myText;
  }

  public abstract void actionPerformed(AnActionEvent e);
}
