package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

/**
 * Closing settings sends LoadAlbumPhotos (back to the photos), then resets hasMoreImages to false.
 */
internal class PbLiveAlbumSettingsHideLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
        activity.hasMoreImages.value = false
    }
}
