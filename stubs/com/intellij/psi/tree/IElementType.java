// Stand-in of the IDE.
package com.intellij.psi.tree;

public class IElementType {
  private final String myDebugName;

  /**
   * This stub needs no language and registers nothing, unlike the IDE's type.
   */
  public IElementType(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
