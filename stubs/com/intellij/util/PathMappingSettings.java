// Stand-in of the IDE.
package com.intellij.util;

import java.util.List;

public class PathMappingSettings {
  private final List<PathMapping> myPathMappings;

  public PathMappingSettings(List<PathMapping> pathMappings) {
    myPathMappings = pathMappings;
  }

  public List<PathMapping> getPathMappings() {
    return myPathMappings;
  }

  /**
   * The IDE's class gives these through getLocalRoot() and getRemoteRoot().
   */
  public record PathMapping(String localRoot, String remoteRoot) {
  }
}
