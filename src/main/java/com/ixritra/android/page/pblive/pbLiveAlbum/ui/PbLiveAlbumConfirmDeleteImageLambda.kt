/*
 * Confirms deleting the image awaiting confirmation and records a DeletePhoto analytics event. The
 * state must be ConfirmDeleteImagePage, or the cast throws ClassCastException.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import album.PhotosState
import androidx.compose.runtime.State
import com.ixritra.android.util.AnalyticsManager

internal class PbLiveAlbumConfirmDeleteImageLambda(val state: State<PhotosState>, val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(
            AlbumAction.ConfirmDeleteImage(
                (state.value as PhotosState.ConfirmDeleteImagePage).imagePosition
            )
        )
        // The event is tracked only after the delete action has been sent.
        activity.viewModel.trackAction(AnalyticsManager.PbLiveActions.DeletePhoto)
    }
}
