/*
 * Shows the first Google photo page: it refreshes the OAuth token into googleToken, then posts
 * LoadPhotoList with the photos and token, followed by SignInEvent.SignOut, both on the main
 * thread in that order.
 */
package com.ixritra.android.module.photopicker

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.googlephotos.GooglePhoto
import app.photopicker.action.GooglePhotoEvent
import app.photopicker.action.SignInEvent

internal suspend fun PhotoPickerViewModel.showFirstGooglePhotoPage(result: ApiResult<ArrayList<GooglePhoto>>) {
    val token = socialMediaAuthRepository.getGoogleOAuthToken(true)
    googleToken = token.token
    // Only a Success with non-null data is accepted; any other result throws at this cast or at
    // !!.
    val event = GooglePhotoEvent.LoadPhotoList((result as ApiResult.Success).data!!, token.token)
    Handler(Looper.getMainLooper()).post { googlePhotosAuthEvents.value = event }
    Handler(Looper.getMainLooper()).post { googlePhotosEvents.value = SignInEvent.SignOut }
}
