// Stand-in of the IDE.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtilRt {
  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
}
