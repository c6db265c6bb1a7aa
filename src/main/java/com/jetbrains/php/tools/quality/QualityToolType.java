/*
 * Base for a kind of quality tool. Each project's configuration manager, project configuration and
 * black list live in concurrent maps, are created on first request and are kept for the type's
 * lifetime. Subclasses supply the display name, the inspection and a way to create local settings,
 * which a manager calls lazily.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of quality tool (php lint, php md, ...) with its inspection and its per-project settings.
 */
public abstract class QualityToolType<C extends QualityToolConfiguration> {
  private final Map<Project, QualityToolConfigurationManager<C>> myManagers = new ConcurrentHashMap<>();
  private final Map<Project, QualityToolProjectConfiguration<C>> myProjectConfigurations = new ConcurrentHashMap<>();
  private final Map<Project, QualityToolBlackList> myBlackLists = new ConcurrentHashMap<>();

  @NotNull
  public abstract String getDisplayName();

  @NotNull
  public abstract QualityToolValidationInspection<?> getInspection();

  @NotNull
  protected abstract C createLocalSettings();

  @NotNull
  public String getInspectionId() {
    // The inspection id is the inspection's short name; getInspectionShortName returns it for any
    // project.
    return getInspection().getShortName();
  }

  @NotNull
  public String getInspectionShortName(@NotNull Project project) {
    return getInspectionId();
  }

  @NotNull
  public QualityToolConfigurationManager<C> getConfigurationManager(@NotNull Project project) {
    // The manager gets this type's createLocalSettings as its factory, so local settings are made
    // only when first asked for.
    return myManagers.computeIfAbsent(project, p -> new QualityToolConfigurationManager<>(this::createLocalSettings));
  }

  @NotNull
  public QualityToolProjectConfiguration<C> getProjectConfiguration(@NotNull Project project) {
    return myProjectConfigurations.computeIfAbsent(project, p -> new QualityToolProjectConfiguration<>(this));
  }

  @NotNull
  public QualityToolBlackList getQualityToolBlackList(@NotNull Project project) {
    return myBlackLists.computeIfAbsent(project, p -> new QualityToolBlackList());
  }
}
