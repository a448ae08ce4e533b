/*
 * Click handler that sends LoadAlbumPhotos so the view model reloads the album photos.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumReloadPhotosLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
    }
}
