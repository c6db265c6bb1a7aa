package com.jetbrains.php.util.pathmapper;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.PathMappingSettings.PathMapping;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps paths between this machine and an interpreter's by root prefixes. The default mapper keeps
 * every path as it is.
 */
public final class PhpPathMapper {
  private final List<PathMapping> myMappings;

  private PhpPathMapper(@Nullable List<PathMapping> mappings) {
    myMappings = mappings;
  }

  @NotNull
  public static PhpPathMapper create(@NotNull List<PathMapping> mappings) {
    return new PhpPathMapper(mappings);
  }

  @NotNull
  public static PhpPathMapper createDefaultMapper() {
    return new PhpPathMapper(null);
  }

  @Nullable
  public String getLocalPath(@NotNull String remotePath) {
    return map(remotePath, PathMapping::remoteRoot, PathMapping::localRoot);
  }

  @Nullable
  public String getRemoteFilePath(@NotNull String localPath) {
    return map(localPath, PathMapping::localRoot, PathMapping::remoteRoot);
  }

  /**
   * The mapping with the longest root that holds the path wins; null when none does.
   */
  @Nullable
  private String map(@NotNull String path, @NotNull Function<PathMapping, String> from, @NotNull Function<PathMapping, String> to) {
    if (myMappings == null) {
      return path;
    }
    String bestRoot = null;
    String target = null;
    for (PathMapping mapping : myMappings) {
      String root = from.apply(mapping).replaceFirst("/$", "");
      if (FileUtil.isAncestor(root, path, false) && (bestRoot == null || root.length() > bestRoot.length())) {
        bestRoot = root;
        target = to.apply(mapping).replaceFirst("/$", "");
      }
    }
    return bestRoot == null ? null : target + path.substring(bestRoot.length());
  }
}
