package com.jetbrains.php.config.interpreters;

import org.jetbrains.annotations.NotNull;

/**
 * The data of a local PHP interpreter: the path of its executable. The data of a remote one comes
 * from the remote interpreters' support.
 */
public class PhpSdkAdditionalData {
  private final String myInterpreterPath;

  public PhpSdkAdditionalData(@NotNull String interpreterPath) {
    myInterpreterPath = interpreterPath;
  }

  public boolean isRemote() {
    return false;
  }

  @NotNull
  public String toPresentablePath() {
    return myInterpreterPath;
  }
}
