// Stand-in of the IDE.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.LocalInspectionToolWrapper;
import com.intellij.psi.PsiElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tools by short name, each with its enabled flag.
 */
public class InspectionProfile {
  private final Map<String, LocalInspectionTool> myTools = new ConcurrentHashMap<>();
  private final Map<String, Boolean> myEnabled = new ConcurrentHashMap<>();

  public void addTool(LocalInspectionTool tool, boolean enabled) {
    myTools.put(tool.getShortName(), tool);
    myEnabled.put(tool.getShortName(), enabled);
  }

  /**
   * The element is ignored here; the IDE uses it to choose scope-specific tool settings.
   */
  public InspectionToolWrapper<?, ?> getInspectionTool(String shortName, PsiElement element) {
    LocalInspectionTool tool = myTools.get(shortName);
    return tool == null ? null : new LocalInspectionToolWrapper(tool);
  }

  public boolean isToolEnabled(HighlightDisplayKey key, PsiElement element) {
    return key != null && myEnabled.getOrDefault(key.id(), false);
  }

  public void setToolEnabled(String shortName, boolean enabled) {
    myEnabled.put(shortName, enabled);
  }
}
