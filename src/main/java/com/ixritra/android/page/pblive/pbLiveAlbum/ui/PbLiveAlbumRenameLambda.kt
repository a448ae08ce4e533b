/*
 * Passes the name typed by the user to the view model as a RenameAlbum action.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumRenameLambda(val activity: PbLiveAlbumActivity) : (String) -> Unit {
    override fun invoke(albumName: String) {
        activity.viewModel.handleAction(
            AlbumAction.RenameAlbum(
                albumName
            )
        )
    }
}
