package com.jetbrains.php.tools.quality;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Files, by path, that a quality tool skips.
 */
public class QualityToolBlackList {
  private final Set<String> myPaths = ConcurrentHashMap.newKeySet();

  public boolean containsFile(@NotNull VirtualFile file) {
    return myPaths.contains(file.getPath());
  }

  /**
   * @return true when the file was not in the list before
   */
  public boolean addFile(@NotNull VirtualFile file) {
    return myPaths.add(file.getPath());
  }
}
