/*
 * Pairs an original project id with its duplicated project.
 */
package com.ixritra.android.data.model

class ReorderedProject(
    var originalProjectId: String? = null,
    var duplicatedProject: PrintboxProject? = null
)
