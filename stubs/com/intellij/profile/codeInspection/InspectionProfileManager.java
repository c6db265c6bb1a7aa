// Stand-in of the IDE.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;

public abstract class InspectionProfileManager {
  public static InspectionProfileManager getInstance(Project project) {
    return InspectionProjectProfileManager.getInstance(project);
  }

  public abstract InspectionProfile getCurrentProfile();
}
