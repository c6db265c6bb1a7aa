/*
 * Pairs an interpreter id with its additional data, so managers can find it by id; whether it is
 * remote is answered by that data.
 */
package com.jetbrains.php.config.interpreters;

import org.jetbrains.annotations.NotNull;

public class PhpInterpreter {
  private final String myId;
  private final PhpSdkAdditionalData myData;

  public PhpInterpreter(@NotNull String id, @NotNull PhpSdkAdditionalData data) {
    myId = id;
    myData = data;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public PhpSdkAdditionalData getPhpSdkAdditionalData() {
    return myData;
  }

  public boolean isRemote() {
    return myData.isRemote();
  }
}
