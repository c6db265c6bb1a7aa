// Stand-in of the IDE.
package com.intellij.lang;

public class Language {
  private final String myId;

  public Language(String id) {
    myId = id;
  }

  @Override
  public String toString() {
    return myId;
  }
}
