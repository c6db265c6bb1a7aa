// Stand-in of the IDE.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();
  private final List<Configurable> myOpened = new CopyOnWriteArrayList<>();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  /**
   * "Opens" the settings page: prints its name and keeps it.
   */
  public void editConfigurable(Project project, Configurable configurable) {
    System.out.println("Settings: " + configurable.getDisplayName());
    myOpened.add(configurable);
  }

  public List<Configurable> getOpened() {
    return myOpened;
  }
}
