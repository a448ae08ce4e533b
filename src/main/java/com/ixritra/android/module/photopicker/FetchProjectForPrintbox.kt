package com.ixritra.android.module.photopicker

import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.ProjectEditingRepository

/**
 * A missing store is sent as an empty string, and projectOption is null when there is no
 * extraData.
 */
suspend fun PhotoPickerViewModel.fetchProjectForPrintbox(user: User) = projectEditingRepository.createPrintboxProject(
    project,
    user,
    userRepository().preferences.store ?: "",
    extraData?.projectOption,
)

/**
 * The stored project of [project]'s id, the one the editor opens; a project just created on the
 * server is stored first. Null while the project has no id.
 */
internal fun ProjectEditingRepository.findExistingProject(project: Project): Project? =
    project.id?.let { id -> findProject(id) ?: saveProject(project) }
