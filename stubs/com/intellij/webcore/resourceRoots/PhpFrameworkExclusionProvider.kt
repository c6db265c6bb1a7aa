// Stand-in of the IDE.
package com.intellij.webcore.resourceRoots

import com.intellij.openapi.project.Project

interface PhpFrameworkExclusionProvider {
    val frameworkName: String

    fun getExclusionDirectories(project: Project): List<String>
}
