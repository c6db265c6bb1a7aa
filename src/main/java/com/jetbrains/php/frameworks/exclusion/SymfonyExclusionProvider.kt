/*
 * Supplies the Symfony name and a fixed list of directory paths to exclude, through the
 * PhpFrameworkExclusionProvider contract.
 */
package com.jetbrains.php.frameworks.exclusion

import com.intellij.openapi.project.Project
import com.intellij.webcore.resourceRoots.PhpFrameworkExclusionProvider

class SymfonyExclusionProvider : PhpFrameworkExclusionProvider {
    override val frameworkName: String = "Symfony"

    /**
     * The project argument is unused, so every project gets these same six paths: five under var,
     * plus .symfony.local.
     */
    override fun getExclusionDirectories(project: Project): List<String> = listOf(
        "var/cache",
        "var/sessions",
        "var/spool",
        "var/profiler",
        "var/messenger",
        ".symfony.local",
    )
}
