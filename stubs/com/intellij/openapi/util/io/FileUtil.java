// Stand-in of the IDE.
package com.intellij.openapi.util.io;

import java.io.File;
import java.nio.file.Path;

public final class FileUtil {
  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    String parent = toSystemIndependentName(ancestor).replaceFirst("/$", "");
    String child = toSystemIndependentName(file);
    // Compares case-sensitively on every OS, where the IDE follows the file system's case rules.
    return child.equals(parent) ? !strict : child.startsWith(parent + "/");
  }

  public static String getRelativePath(String base, String file, char separator) {
    return Path.of(base).relativize(Path.of(file)).toString().replace(File.separatorChar, separator);
  }
}
