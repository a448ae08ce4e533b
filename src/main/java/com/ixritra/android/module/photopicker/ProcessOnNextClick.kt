/*
 * Runs the view model's upload work on the Default dispatcher in viewModelScope and suspends until
 * it completes.
 */
package com.ixritra.android.module.photopicker

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun PhotoPickerViewModel.processOnNextClick() {
    val uploadDeferred = viewModelScope.async(Dispatchers.Default) {
        this@processOnNextClick.uploadDeferred()
    }

    uploadDeferred.await()
}
