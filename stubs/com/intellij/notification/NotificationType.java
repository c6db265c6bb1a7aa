// Stand-in of the IDE.
package com.intellij.notification;

public enum NotificationType {
  ERROR, INFORMATION
}
