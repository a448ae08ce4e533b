/*
 * A no-argument callback that sends ShowAlbumInfo to the activity's view model when invoked.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

class ShowAlbumInfoAction(val activity: PbLiveAlbumActivity): () -> Unit {
    override fun invoke() {
        with(activity) {
            viewModel.onAction(AlbumAction.ShowAlbumInfo)
        }
    }
}
