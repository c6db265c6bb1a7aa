// Stand-in of the IDE.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final List<AnAction> myActions = new ArrayList<>();

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public void addActions(Collection<? extends AnAction> actions) {
    myActions.addAll(actions);
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  public List<AnAction> getActions() {
    return myActions;
  }

  public void notify(Project project) {
    // The project argument is ignored; the IDE shows the notification for that project.
    Notifications.Bus.notify(this);
  }

  @Override
  public String toString() {
    return myType + " [" + myGroupId + ": " + myTitle + "] " + myContent + " " + myActions.stream().map(AnAction::getTemplateText).toList();
  }
}
