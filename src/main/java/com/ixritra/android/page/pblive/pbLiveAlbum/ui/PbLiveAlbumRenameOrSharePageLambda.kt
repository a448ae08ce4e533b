/*
 * Owners get the rename dialog; everyone else gets the share page.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction

internal class PbLiveAlbumRenameOrSharePageLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        // If the IS_ADMIN extra is missing, it defaults to true, so the rename dialog is shown.
        val isOwner = activity.intent.getBooleanExtra("IS_ADMIN", true)
        if (isOwner) {
            activity.viewModel.handleAction(AlbumAction.ShowRenameAlbumDialog)
        } else {
            activity.viewModel.handleAction(AlbumAction.ShowSharePage)
        }
    }
}
