/*
 * Click handler that asks the view model to open the dialog for deleting the album.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumDeleteAlbumLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowDeleteAlbumDialog)
    }
}
