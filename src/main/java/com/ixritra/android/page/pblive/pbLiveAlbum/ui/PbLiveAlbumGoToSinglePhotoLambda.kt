/*
 * Opens the single-photo view at the position of the image shown on the delete-confirmation page.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import album.PhotosState
import androidx.compose.runtime.State

internal class PbLiveAlbumGoToSinglePhotoLambda(val state: State<PhotosState>, val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        // Throws ClassCastException if the state is not ConfirmDeleteImagePage.
        val imagePosition = (state.value as PhotosState.ConfirmDeleteImagePage).imagePosition
        activity.viewModel.handleAction(
            AlbumAction.GoToSinglePhotoViewPage(
                imagePosition
            )
        )
    }
}
