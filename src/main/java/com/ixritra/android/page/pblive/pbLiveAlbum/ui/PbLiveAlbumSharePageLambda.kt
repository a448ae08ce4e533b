/*
 * Click handler that sends ShowSharePage to the view model to open the share page.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumSharePageLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowSharePage)
    }
}
