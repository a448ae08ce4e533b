/*
 * Click handler that sends ShowAlbumSettings to the view model to open the album settings.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumShowSettingsLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowAlbumSettings)
    }
}
