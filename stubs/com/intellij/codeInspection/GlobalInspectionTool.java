// Stand-in of the IDE.
package com.intellij.codeInspection;

public abstract class GlobalInspectionTool {
  public LocalInspectionTool getSharedLocalInspectionTool() {
    return null;
  }
}
