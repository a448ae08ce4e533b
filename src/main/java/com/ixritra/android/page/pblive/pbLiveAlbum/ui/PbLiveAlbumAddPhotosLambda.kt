/*
 * Click handler that asks the view model to show the add-photos option, then sets showDialog so
 * the dialog appears.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import androidx.compose.runtime.MutableState

internal class PbLiveAlbumAddPhotosLambda(val activity: PbLiveAlbumActivity, val showDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        activity.viewModel.handleAction(AlbumAction.ShowAddPhotos)
        showDialog.value = true
    }
}
