/*
 * Reloads the album from the server and turns the result into a PhotosState for the screen. It
 * first posts a refreshing state and then fetches the album with the current user's token. A
 * successful result is stored in editMode and mapped to an empty-album, single-image or grid
 * state. Any other result clears editMode, shows the loading state and raises the cancel dialog.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import com.ixritra.android.util.setValueOnMainContext
import album.AlbumDialogEvent
import album.PhotosState

suspend fun PbLiveAlbumViewModel.refreshPbLiveAlbum(
   singleImage: Boolean,
   page: Int,
) {
   Handler(Looper.getMainLooper())
      .post {
         uiState.value = PhotosState.RefreshingPhotosState(
            isRefreshingSingleView = singleImage,
         )
      }
   val result = (pbLiveRepository as DefaultPbLiveRepository).getPBLiveAlbum(
      "Bearer ${cognitoUtilities.currentUser()?.identityToken}",
      urlIdentifier,
   )
   if (result is ApiResult.Success) {
      // A Success without data returns here, so the refreshing state posted above stays in place.
      val data = result.data ?: return
      // pageIndex takes the image count and keeps its old value when images is null.
      pageIndex = data.pbLiveAlbumEditModeContents.images?.count ?: pageIndex
      // Zero images gives NoPhotosState; ownership is true when the current user's uuid equals the
      // album's adminUuid.
      if (data.pbLiveAlbumEditModeContents.images?.count == 0) {
         editMode = data
         uiState.setValueOnMainContext(
            PhotosState.NoPhotosState(
               isAlbumOwnerOrNot = cognitoUtilities.currentUserUuid() == editMode?.pbLiveAlbumEditModeContents?.adminUuid,
            ),
         )
      } else {
         editMode = data
         // With singleImage the viewer stays on page instead of going back to the grid.
         if (singleImage) {
            uiState.setValueOnMainContext(
               PhotosState.SingleImageViewPage(
                  imagePosition = page,
               ),
            )
         } else {
            uiState.setValueOnMainContext(
               PhotosState.HasPhotosState(
                  isAlbumOwnerOrNot = cognitoUtilities.currentUserUuid() == editMode?.pbLiveAlbumEditModeContents?.adminUuid,
                  isAscending = true,
               ),
            )
            pageIndex = data.pbLiveAlbumEditModeContents.images?.count ?: pageIndex
         }
      }
   } else {
      editMode = null
      Handler(Looper.getMainLooper())
         .post {
            uiState.value = PhotosState.LoadingPhotosState
         }
      Handler(Looper.getMainLooper())
         .post {
            dialogState.value = AlbumDialogEvent.CancelAlbumDialog
         }
   }
}
