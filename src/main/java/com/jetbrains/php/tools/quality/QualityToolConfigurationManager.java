/*
 * Maps interpreter ids to one quality tool's settings for a project. The local settings are made
 * lazily by the factory under the empty id, and other settings are added and found by their own
 * id.
 */
package com.jetbrains.php.tools.quality;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project's settings of one quality tool, by interpreter id; the local settings have the empty id.
 */
public class QualityToolConfigurationManager<C extends QualityToolConfiguration> {
  private final Supplier<C> myLocalSettingsFactory;
  private final Map<String, C> mySettings = new ConcurrentHashMap<>();

  public QualityToolConfigurationManager(@NotNull Supplier<C> localSettingsFactory) {
    myLocalSettingsFactory = localSettingsFactory;
  }

  @NotNull
  public C getOrCreateLocalSettings() {
    // computeIfAbsent calls the factory at most once, so repeated calls return the same object.
    return mySettings.computeIfAbsent("", id -> myLocalSettingsFactory.get());
  }

  public void addSettings(@NotNull C settings) {
    // Keyed by the interpreter id at the moment of adding; a later setInterpreterId doesn't move
    // the entry, and a second settings object with the same id replaces the first.
    mySettings.put(settings.getInterpreterId(), settings);
  }

  @Nullable
  public C findSettings(@NotNull String interpreterId) {
    return mySettings.get(interpreterId);
  }
}
