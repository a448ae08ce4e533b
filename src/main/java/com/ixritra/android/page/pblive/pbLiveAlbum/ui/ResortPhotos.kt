package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import album.PhotosState
import kotlinx.coroutines.delay

suspend fun PbLiveAlbumViewModel.resortPhotos(
   orderByOldest: Boolean,
   data: PbLiveAlbumEditMode,
) {
   delay(100L)
   if (orderByOldest) {
      // When images is null nothing is assigned; a null list becomes an empty list.
      data.pbLiveAlbumEditModeContents.images?.list =
         data.pbLiveAlbumEditModeContents.images?.list?.sortedWith(CreatedAtComparator()) ?: arrayListOf()
   } else {
      // Sorted oldest first, then shown through a reversed view so the newest come first
      data.pbLiveAlbumEditModeContents.images?.list =
         data.pbLiveAlbumEditModeContents.images?.list
            ?.sortedWith(CreatedAtOrderComparator())?.asReversed()
            ?: arrayListOf()
   }
   Handler(Looper.getMainLooper())
      .post {
         // Ownership comes from editMode rather than data; isAscending is true only when
         // ordering oldest first.
         uiState.value = PhotosState.HasPhotosState(
            isAlbumOwnerOrNot = userRepository.getUser()?.id == editMode?.pbLiveAlbumEditModeContents?.adminUuid,
            isAscending = orderByOldest,
         )
      }
}
