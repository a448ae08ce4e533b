/*
 * Delegates theme project attribute updates to updateProjectAttributes, passing the url, project
 * and attribute map through unchanged.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.data.model.Project
import java.util.HashMap

suspend fun ProjectEditingRepository.updateThemeProjectAttributes(
    url: String,
    editedProject: Project,
    editedAttributes: HashMap<String, String>
) = updateProjectAttributes(url, editedProject, editedAttributes)
