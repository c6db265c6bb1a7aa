// Stand-in of the IDE.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContainerUtil {
  public static <T> List<T> concat(List<? extends T> list1, List<? extends T> list2) {
    // Returns a mutable copy, where the IDE gives a read-only view.
    List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }
}
