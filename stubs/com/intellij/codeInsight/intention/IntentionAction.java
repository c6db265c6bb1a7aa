// Stand-in of the IDE.
package com.intellij.codeInsight.intention;

public interface IntentionAction {
}
