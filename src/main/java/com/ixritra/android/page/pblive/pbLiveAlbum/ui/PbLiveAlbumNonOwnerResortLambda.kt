/*
 * Forwards the sort direction flag to the view model as ResortPhotos; the bottom sheet uses it
 * when there are no photos.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumNonOwnerResortLambda(val activity: PbLiveAlbumActivity) : (Boolean) -> Unit {
    override fun invoke(reverse: Boolean) {
        activity.viewModel.handleAction(AlbumAction.ResortPhotos(reverse))
    }
}
