package com.jetbrains.php.tools.quality;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a quality tool: its path, the id of the interpreter it runs with (empty: run locally)
 * and how long it may run, in ms.
 */
public class QualityToolConfiguration {
  private String myToolPath = "";
  private String myInterpreterId = "";
  private int myTimeout = 30000;

  @NotNull
  public String getToolPath() {
    return myToolPath;
  }

  public void setToolPath(@NotNull String toolPath) {
    myToolPath = toolPath;
  }

  @NotNull
  public String getInterpreterId() {
    return myInterpreterId;
  }

  public void setInterpreterId(@NotNull String interpreterId) {
    myInterpreterId = interpreterId;
  }

  public int getTimeout() {
    return myTimeout;
  }

  public void setTimeout(int timeout) {
    myTimeout = timeout;
  }
}
