// Stand-in of the IDE.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final Project myProject;

  /**
   * The project is given directly here; the IDE's event reads it from its data context.
   */
  public AnActionEvent(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }
}
