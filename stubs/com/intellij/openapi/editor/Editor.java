// Stand-in of the IDE.
package com.intellij.openapi.editor;

public interface Editor {
  CaretModel getCaretModel();
}
