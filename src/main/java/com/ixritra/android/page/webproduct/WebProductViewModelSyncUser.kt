/*
 * Syncs the user with the server. A Success closes the screen, and any other result asks for a
 * promotions refresh instead; the event is set from the main looper.
 */
package com.ixritra.android.page.webproduct

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import kotlinx.coroutines.launch

fun WebProductViewModel.syncUserSteps() = viewModelScope.launch {
    val event = if (userRepository.syncWithServerAndGetUser() is ApiResult.Success) {
        WebProductViewModel.ViewEvent.CloseScreen
    } else {
        WebProductViewModel.ViewEvent.RefreshPromotions
    }
    Handler(Looper.getMainLooper()).post {
        events.value = event
    }
}
