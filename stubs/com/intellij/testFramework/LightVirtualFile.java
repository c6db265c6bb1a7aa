// Stand-in of the IDE.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * A file that lives in memory only.
 */
public class LightVirtualFile extends VirtualFile {
  private final String myContent;

  public LightVirtualFile(String name, String content) {
    super("/" + name);
    myContent = content;
  }

  @Override
  public byte[] contentsToByteArray() {
    return myContent.getBytes(getCharset());
  }
}
