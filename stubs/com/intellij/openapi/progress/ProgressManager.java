// Stand-in of the IDE.
package com.intellij.openapi.progress;

public final class ProgressManager {
  /**
   * Nothing is ever cancelled in this host.
   */
  public static void checkCanceled() {
  }
}
