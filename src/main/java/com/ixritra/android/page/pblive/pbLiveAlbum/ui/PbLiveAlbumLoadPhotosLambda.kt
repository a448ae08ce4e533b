/*
 * Click handler that sends LoadAlbumPhotos to the view model to load the album photos.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumLoadPhotosLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
    }
}
