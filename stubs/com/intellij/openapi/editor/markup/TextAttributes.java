// Stand-in of the IDE.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
