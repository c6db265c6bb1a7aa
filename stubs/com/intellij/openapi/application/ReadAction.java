// Stand-in of the IDE.
package com.intellij.openapi.application;

import java.util.function.Supplier;

public final class ReadAction {
  public static <T> T compute(Supplier<T> computable) {
    // Takes no read lock, unlike the IDE.
    return computable.get();
  }
}
