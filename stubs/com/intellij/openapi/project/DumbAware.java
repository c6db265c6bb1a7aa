// Stand-in of the IDE.
package com.intellij.openapi.project;

public interface DumbAware {
}
