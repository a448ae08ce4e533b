package com.ixritra.android.module.photopicker

import com.ixritra.android.data.model.User

/**
 * A missing pbUserId is sent as an empty string, and projectOption is null when there is no
 * extraData.
 */
suspend fun PhotoPickerViewModel.fetchProjectForPrintbox(user: User) = projectEditingRepository.createPrintboxProject(
    project,
    user,
    userRepository().preferences.pbUserId() ?: "",
    extraData?.projectOption,
)
