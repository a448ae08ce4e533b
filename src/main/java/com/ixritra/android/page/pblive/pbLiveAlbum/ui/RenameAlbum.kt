package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.data.repository.DefaultPbLiveRepository

suspend fun PbLiveAlbumViewModel.renameAlbum(name: String) {
   (pbLiveRepository as DefaultPbLiveRepository).renamePbLiveAlbum(
      "Bearer ${cognitoUtilities.currentUser()?.identityToken}",
      urlIdentifier,
      name,
   )
   // Reloads from page 0 in grid mode whatever the rename request returned.
   refreshAlbum(
      page = 0,
      singleImage = false,
   )
}
