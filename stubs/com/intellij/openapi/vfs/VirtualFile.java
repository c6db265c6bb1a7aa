// Stand-in of the IDE.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A file on disk, by its '/' separated path.
 */
public class VirtualFile {
  private final String myPath;
  /**
   * Defaults to UTF-8, where the IDE takes the encoding from its settings.
   */
  private Charset myCharset = StandardCharsets.UTF_8;

  public VirtualFile(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  public String getName() {
    return myPath.substring(myPath.lastIndexOf('/') + 1);
  }

  public Charset getCharset() {
    return myCharset;
  }

  public void setCharset(Charset charset) {
    myCharset = charset;
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(Path.of(myPath));
  }
}
