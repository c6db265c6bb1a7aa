// Stand-in of the IDE.
package com.intellij.codeInspection.util;

public @interface InspectionMessage {
}
