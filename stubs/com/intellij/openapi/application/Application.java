// Stand-in of the IDE.
package com.intellij.openapi.application;

public class Application {
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  public boolean isActive() {
    return true;
  }

  public void runReadAction(Runnable action) {
    // Runs the action at once, without the read lock the IDE takes.
    action.run();
  }
}
