// Stand-in of the IDE.
package com.intellij.openapi.util.io;

public final class FileUtilRt {
  /**
   * This stub keeps dir.v1/file whole, while the IDE cuts at any last dot, giving dir.
   */
  public static String getNameWithoutExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot > name.lastIndexOf('/') ? name.substring(0, dot) : name;
  }
}
