// Stand-in of the IDE.
package com.intellij.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {
  /**
   * Every notification shown so far, for the host and its tests to read.
   */
  List<Notification> SHOWN = new CopyOnWriteArrayList<>();

  final class Bus {
    public static void notify(Notification notification) {
      System.out.println("Notification: " + notification);
      SHOWN.add(notification);
    }
  }
}
