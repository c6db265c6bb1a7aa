// Stand-in of the IDE.
package com.intellij.codeInspection.ex;

public class InspectionToolWrapper<T, E> {
  private final T myTool;

  public InspectionToolWrapper(T tool) {
    myTool = tool;
  }

  public T getTool() {
    return myTool;
  }
}
