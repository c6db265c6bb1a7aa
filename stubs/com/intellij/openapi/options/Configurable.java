// Stand-in of the IDE.
package com.intellij.openapi.options;

public interface Configurable {
  String getDisplayName();
}
