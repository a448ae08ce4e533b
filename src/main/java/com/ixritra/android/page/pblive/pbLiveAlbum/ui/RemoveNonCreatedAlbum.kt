/*
 * Removes the album identified by urlIdentifier from the current user's library. On success it
 * clears owner and returns the screen to idle; otherwise it asks again with the confirm dialog.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import album.AlbumDialogEvent
import album.PhotosState

suspend fun PbLiveAlbumViewModel.removeNonCreatedAlbum() {
   val result =
      (pbLiveRepository as DefaultPbLiveRepository).removeAlbumFromLibrary(
         "Bearer ${cognitoUtilities.currentUser()?.identityToken}",
         urlIdentifier,
      )
   if (result is ApiResult.Success) {
      owner = false
      Handler(Looper.getMainLooper())
         .post {
            uiState.value = PhotosState.IdlePhotosState
         }
   } else if (result is ApiResult.Failure) {
      // Failure and every other result post the same ConfirmAlbumDialog through the main looper,
      // so dialogState changes on the main thread.
      Handler(Looper.getMainLooper())
         .post {
            dialogState.value = AlbumDialogEvent.ConfirmAlbumDialog
         }
   } else {
      Handler(Looper.getMainLooper())
         .post {
            dialogState.value = AlbumDialogEvent.ConfirmAlbumDialog
         }
   }
}
