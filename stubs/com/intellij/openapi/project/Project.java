// Stand-in of the IDE.
package com.intellij.openapi.project;

public class Project {
  private final String myBasePath;

  public Project(String basePath) {
    myBasePath = basePath;
  }

  public String getBasePath() {
    return myBasePath;
  }

  public boolean isDisposed() {
    // Never disposed here, unlike an IDE project after it is closed.
    return false;
  }
}
