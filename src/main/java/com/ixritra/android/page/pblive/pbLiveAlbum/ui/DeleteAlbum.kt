/*
 * Deletes the album named by urlIdentifier on the server and, on success, returns the photo screen
 * to its idle state.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import album.PhotosState

suspend fun PbLiveAlbumViewModel.deleteAlbum() {
   val result = (pbLiveRepository as DefaultPbLiveRepository).deletePbLiveAlbum(
      "Bearer ${userRepository.getUser()?.identityToken}",
      urlIdentifier,
   )
   if (result is ApiResult.Success) {
      // Only Success is handled; any other result leaves uiState unchanged.
      Handler(Looper.getMainLooper())
         .post {
            uiState.value = PhotosState.IdlePhotosState
         }
   }
}
