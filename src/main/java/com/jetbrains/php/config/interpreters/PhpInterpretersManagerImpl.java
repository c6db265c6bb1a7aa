/*
 * Keeps one interpreter list per project in a static map whose entries are created on first
 * request and are not removed here. Interpreters and their additional data are found by id.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP interpreters configured for a project.
 */
public class PhpInterpretersManagerImpl {
  private static final Map<Project, PhpInterpretersManagerImpl> ourManagers = new ConcurrentHashMap<>();
  /**
   * The list is returned as is by getInterpreters, so changes made through it show in later
   * lookups; copy-on-write lets a lookup iterate a snapshot while the list changes.
   */
  private final List<PhpInterpreter> myInterpreters = new CopyOnWriteArrayList<>();

  @NotNull
  public static PhpInterpretersManagerImpl getInstance(@NotNull Project project) {
    return ourManagers.computeIfAbsent(project, p -> new PhpInterpretersManagerImpl());
  }

  @NotNull
  public List<PhpInterpreter> getInterpreters() {
    return myInterpreters;
  }

  @Nullable
  public PhpInterpreter findInterpreterById(@Nullable String id) {
    // Linear search where the first equal id wins; a null id matches nothing, because equals(null)
    // is false.
    return myInterpreters.stream().filter(interpreter -> interpreter.getId().equals(id)).findFirst().orElse(null);
  }

  @Nullable
  public PhpSdkAdditionalData findInterpreterDataById(@Nullable String id) {
    PhpInterpreter interpreter = findInterpreterById(id);
    // Null when no interpreter has the id, otherwise that interpreter's data.
    return interpreter == null ? null : interpreter.getPhpSdkAdditionalData();
  }
}
