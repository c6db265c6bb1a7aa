package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies files to where an interpreter reads them and removes the copies afterwards. A local
 * interpreter reads them under the system temp folder.
 */
public class PhpSdkFileTransfer {
  private final List<Path> myFiles = new ArrayList<>();

  @NotNull
  public static PhpSdkFileTransfer getSdkFileTransfer(@Nullable PhpSdkAdditionalData data) {
    return new PhpSdkFileTransfer();
  }

  /**
   * @return the path of the copy: temp folder / folder / relative path
   */
  @NotNull
  public String createFile(@NotNull Project project, @NotNull String relativePath, @NotNull String content, @NotNull String folder,
                           int timeout) throws IOException, ExecutionException {
    Path file = Path.of(System.getProperty("java.io.tmpdir"), folder, relativePath);
    Files.createDirectories(file.getParent());
    Files.writeString(file, content);
    myFiles.add(file);
    return FileUtil.toSystemIndependentName(file.toString());
  }

  /**
   * Removes every copy this transfer made.
   */
  public void delete(@NotNull Project project, int timeout, boolean async) throws ExecutionException {
    try {
      for (Path file : myFiles) {
        Files.deleteIfExists(file);
      }
      myFiles.clear();
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }
}
