// Stand-in of the IDE.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalInspectionTool;

public class LocalInspectionToolWrapper extends InspectionToolWrapper<LocalInspectionTool, Object> {
  public LocalInspectionToolWrapper(LocalInspectionTool tool) {
    super(tool);
  }
}
