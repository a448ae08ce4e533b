/*
 * Resolves a pending live-album deep link for the signed-in user and posts the outcome to
 * navigationEvents: an album screen on success, an error dialog on failure. The repository is
 * called only when the user, identity token and pendingDeeplink are all present. Otherwise result
 * stays null, nothing is posted and the link stays pending.
 */
package com.ixritra.android.page.pblive

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import kk.PbLiveLibraryState
import java.net.HttpURLConnection

suspend fun PbLiveMainViewModel.continueDeeplinkSuspend() {
    val user = userRepository.getUser()
    val authToken = user?.identityToken
    val deeplinkPBLiveURL = pendingDeeplink
    var result: ApiResult<PbLiveAlbumEditMode>? = null
    if (user != null && authToken != null && deeplinkPBLiveURL != null) {
        result = pbLiveRepository.getPBLiveAlbum("Bearer $authToken", deeplinkPBLiveURL)
    }

    when (result) {
        is ApiResult.Failure -> {
            val errorCode = result.errorCode
            // Any failure except HTTP 401 shows the dialog and drops the link, including a failure
            // with no code. For example, 404 posts the dialog, while 401 posts nothing and keeps
            // pendingDeeplink.
            if (errorCode == null || errorCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                val errorDialog = PbLiveLibraryState.ShowErrorDialog(result.errors)
                // Deliver the state on the main thread
                Handler(Looper.getMainLooper()).post { navigationEvents.value = errorDialog }
                pendingDeeplink = null
            }
        }
        is ApiResult.Loading -> {
            pendingDeeplink = null
        }
        is ApiResult.Success -> {
            val responseData = result.data
            if (responseData != null) {
                // A result exists only when user was found, so user is not null here; admin means
                // the user's id equals the album's adminUuid, and success leaves pendingDeeplink
                // unchanged.
                val isAdmin = user?.id == responseData.pbLiveAlbumEditModeContents.adminUuid
                val navigation = PbLiveLibraryState.NavigateToPbLiveAlbum(responseData.pbLiveAlbumEditModeContents.urlIdentifier, isAdmin)
                // Deliver the state on the main thread
                Handler(Looper.getMainLooper()).post { navigationEvents.value = navigation }
            }
        }
        else -> {
        }
    }
}
