/*
 * Sends ShowAlbumSettings to the view model, then clears the activity's hasMoreImages flag.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumSettingsCloseLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowAlbumSettings)
        activity.hasMoreImages.value = false
    }
}
