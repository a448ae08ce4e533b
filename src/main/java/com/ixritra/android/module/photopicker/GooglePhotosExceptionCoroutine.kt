/*
 * Posts a sign-in start on the main thread, then re-queries Google photos with an empty list, no
 * token and the throwable wrapped in an Exception, handing the result to handleGetGooglePhotos.
 */
package com.ixritra.android.module.photopicker

import com.ixritra.android.data.model.Photo
import java.util.ArrayList
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.photopicker.action.SignInEvent

internal suspend fun PhotoPickerViewModel.googlePhotosExceptionCoroutine(isOAuthNeed: Boolean, exception: Throwable) {
    withContext(Dispatchers.Main) { googlePhotosEvents.value = SignInEvent.Start }
    val result = getGooglePhotosRepository().getGooglePhotos(ArrayList<Photo>(), null, Exception(exception), googlePhotosNoOpLambda)
    handleGetGooglePhotos(isOAuthNeed, result)
}
