/*
 * Loads the plugin into a project rooted at /project, collects every extension registered as
 * webcore.phpFrameworkExclusionProvider into a map from framework name to excluded directories,
 * and checks the lists for Laravel and Symfony, whose order must match too.
 */
package com.jetbrains.php.frameworks.exclusion;

import com.intellij.openapi.project.Project;
import com.intellij.webcore.resourceRoots.PhpFrameworkExclusionProvider;
import com.jetbrains.php.example.IdeExample;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExclusionProvidersTest {
  private static Map<String, List<String>> registeredExclusions() throws Exception {
    Project project = new Project("/project");
    // Collectors.toMap throws IllegalStateException when two providers give the same framework
    // name, so a duplicate registration fails both tests.
    return IdeExample.loadPlugin(project).get("webcore.phpFrameworkExclusionProvider").stream()
      .map(PhpFrameworkExclusionProvider.class::cast)
      .collect(Collectors.toMap(PhpFrameworkExclusionProvider::getFrameworkName, provider -> provider.getExclusionDirectories(project)));
  }

  @Test
  public void laravel() throws Exception {
    assertEquals(List.of("bootstrap/cache", "storage/telescope", "storage/debugbar"), registeredExclusions().get("Laravel"));
  }

  @Test
  public void symfony() throws Exception {
    assertEquals(List.of("var/cache", "var/sessions", "var/spool", "var/profiler", "var/messenger", ".symfony.local"),
                 registeredExclusions().get("Symfony"));
  }
}
