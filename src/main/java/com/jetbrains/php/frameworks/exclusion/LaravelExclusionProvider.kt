/*
 * Supplies the Laravel name and a fixed list of directory paths to exclude, through the
 * PhpFrameworkExclusionProvider contract.
 */
package com.jetbrains.php.frameworks.exclusion

import com.intellij.openapi.project.Project
import com.intellij.webcore.resourceRoots.PhpFrameworkExclusionProvider

class LaravelExclusionProvider : PhpFrameworkExclusionProvider {
    override val frameworkName: String = "Laravel"

    /**
     * The project argument is unused, so every project gets these same three paths.
     */
    override fun getExclusionDirectories(project: Project): List<String> = listOf(
        "bootstrap/cache",
        "storage/telescope",
        "storage/debugbar",
    )
}
