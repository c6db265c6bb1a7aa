// Stand-in of the IDE.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One profile a project, whatever name it is asked for by.
 */
public class InspectionProjectProfileManager extends InspectionProfileManager {
  private static final Map<Project, InspectionProjectProfileManager> ourManagers = new ConcurrentHashMap<>();
  private final InspectionProfile myProfile = new InspectionProfile();

  public static InspectionProjectProfileManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new InspectionProjectProfileManager());
  }

  @Override
  public InspectionProfile getCurrentProfile() {
    return myProfile;
  }

  /**
   * The IDE looks the name up among its profiles, while this stub ignores it.
   */
  public InspectionProfile getProfile(String name) {
    return myProfile;
  }
}
