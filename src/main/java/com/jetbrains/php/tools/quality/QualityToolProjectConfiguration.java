package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which settings of a quality tool a project uses: the local ones unless an interpreter is selected.
 */
public class QualityToolProjectConfiguration<C extends QualityToolConfiguration> {
  private final QualityToolType<C> myType;
  private String mySelectedInterpreterId = "";

  public QualityToolProjectConfiguration(@NotNull QualityToolType<C> type) {
    myType = type;
  }

  public void setSelectedInterpreterId(@NotNull String interpreterId) {
    mySelectedInterpreterId = interpreterId;
  }

  @NotNull
  public C findSelectedConfiguration(@NotNull Project project) throws QualityToolValidationException {
    return findSelectedConfiguration(project, true);
  }

  /**
   * @param validate whether settings that can't be found throw rather than give null
   */
  @Nullable
  public C findSelectedConfiguration(@NotNull Project project, boolean validate) throws QualityToolValidationException {
    QualityToolConfigurationManager<C> manager = myType.getConfigurationManager(project);
    if (mySelectedInterpreterId.isEmpty()) {
      return manager.getOrCreateLocalSettings();
    }
    C settings = manager.findSettings(mySelectedInterpreterId);
    if (settings == null && validate) {
      throw new QualityToolValidationException(PhpBundle.message("quality.tool.configuration.not.found", mySelectedInterpreterId));
    }
    return settings;
  }
}
