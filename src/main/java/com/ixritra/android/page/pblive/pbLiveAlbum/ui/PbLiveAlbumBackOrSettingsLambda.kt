package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import album.PhotosState
import androidx.compose.runtime.State

/**
 * Navigation handler. Outside the settings page it acts as back; on the settings page it sends
 * LoadAlbumPhotos (back to the photos) instead of leaving the screen.
 */
internal class PbLiveAlbumBackOrSettingsLambda(
    val state: State<PhotosState>,
    val activity: PbLiveAlbumActivity
) : () -> Unit {
    override fun invoke() {
        // Only SettingsPageState is checked. Every other state takes the back path.
        val toBack = state.value !is PhotosState.SettingsPage
        if (toBack) {
            activity.onBackPressedDispatcher.onBackPressed()
        }else {
            activity.viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
        }
    }
}
