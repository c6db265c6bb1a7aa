/*
 * A process-wide singleton that holds whether notifications are ACTIVE or MUTED; the status is
 * volatile, so a change is seen by all threads, and it is not stored, so it starts as ACTIVE again
 * after a restart.
 */
package com.jetbrains.php.tools.quality;

import org.jetbrains.annotations.NotNull;

/**
 * Whether quality tools' error notifications are shown; muting lasts until restart.
 */
public final class QualityToolsNotifier {
  private static final QualityToolsNotifier INSTANCE = new QualityToolsNotifier();
  private volatile Status myStatus = Status.ACTIVE;

  public enum Status {ACTIVE, MUTED}

  @NotNull
  public static QualityToolsNotifier getInstance() {
    return INSTANCE;
  }

  @NotNull
  public Status getStatus() {
    return myStatus;
  }

  public void setStatus(@NotNull Status status) {
    myStatus = status;
  }
}
