/*
 * Turns a clicked position into a GoToSinglePhotoViewPage action sent to the activity's view
 * model.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

class GoToSinglePhotoViewAction(val activity: PbLiveAlbumActivity): (Int) -> Unit {
    override fun invoke(position: Int) {
        with(activity) {
            viewModel.onAction(AlbumAction.GoToSinglePhotoViewPage(position))
        }
    }
}
