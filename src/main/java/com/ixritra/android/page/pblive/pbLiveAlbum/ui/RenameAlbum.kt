/*
 * Renames the album on the server, then refreshes it from the first page.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.data.repository.DefaultPbLiveRepository

suspend fun PbLiveAlbumViewModel.renameAlbum(name: String) {
   (pbLiveRepository as DefaultPbLiveRepository).renamePbLiveAlbum(
      "Bearer ${userRepository.getUser()?.identityToken}",
      urlIdentifier,
      name,
   )
   // The refresh runs whatever the rename call returned.
   refreshAlbum(
      pageIndex = 0,
      forceReload = false,
   )
}
