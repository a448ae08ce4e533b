package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

/**
 * Closing settings sends ShowAlbumSettings again, then resets hasMoreImages to false.
 */
internal class PbLiveAlbumSettingsHideLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowAlbumSettings)
        activity.hasMoreImages.value = false
    }
}
