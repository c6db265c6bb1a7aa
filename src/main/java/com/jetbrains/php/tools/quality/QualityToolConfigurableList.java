/*
 * Base of a quality tool's settings page, whose display name comes from the tool type that the
 * subclass returns. The constructor's arguments are not kept here.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings page of a quality tool, named after it.
 */
public abstract class QualityToolConfigurableList<C extends QualityToolConfiguration> implements Configurable {
  protected QualityToolConfigurableList(@NotNull Project project, @NotNull QualityToolType<C> type, @Nullable String initialInterpreterId) {
  }

  protected abstract QualityToolType<C> getQualityToolType();

  @Override
  public String getDisplayName() {
    // Asks the tool type each time, so the name follows the type's getDisplayName.
    return getQualityToolType().getDisplayName();
  }
}
