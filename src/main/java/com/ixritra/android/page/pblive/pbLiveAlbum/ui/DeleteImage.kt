/*
 * Deletes one image of the album and then refreshes the single-image view at the same position.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.data.repository.DefaultPbLiveRepository

suspend fun PbLiveAlbumViewModel.deleteImage(page: Int) {
   // Returns without a request if editMode, the image list or the entry at page is null; a page
   // past the list's end makes get throw.
   val uuid = editMode?.pbLiveAlbumEditModeContents?.images?.list?.get(page)?.uuid ?: return
   (pbLiveRepository as DefaultPbLiveRepository).deletePbLiveAlbumImage(
      "Bearer ${cognitoUtilities.currentUser()?.identityToken}",
      uuid,
   )
   // The refresh runs whatever the delete call returned.
   refreshAlbum(
      page = page,
      singleImage = true,
   )
}
