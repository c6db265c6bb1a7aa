// Stand-in of the IDE.
package com.intellij.openapi.util;

public @interface NlsSafe {
}
