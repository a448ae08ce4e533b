/*
 * Adds the album named by urlIdentifier to the current user's library with a Bearer identity
 * token. Success marks the viewer as owner and reloads from page 0; any other result shows the
 * confirm dialog.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import album.AlbumDialogEvent

suspend fun PbLiveAlbumViewModel.addAlbumToLibrary() {
   val result =
      (pbLiveRepository as DefaultPbLiveRepository).addAlbumToLibrary(
         "Bearer ${cognitoUtilities.currentUser()?.identityToken}",
         urlIdentifier,
      )
   if (result is ApiResult.Success) {
      owner = true
      refreshAlbum(page = 0, singleImage = false)
   } else if (result is ApiResult.Failure) {
      // Posted to the main looper so dialogState is set on the main thread; Loading gets the same
      // dialog as Failure.
      Handler(Looper.getMainLooper())
         .post {
            dialogState.value = AlbumDialogEvent.ConfirmAlbumDialog
         }
   } else if (result is ApiResult.Loading) {
      Handler(Looper.getMainLooper())
         .post {
            dialogState.value = AlbumDialogEvent.ConfirmAlbumDialog
         }
   }
}
