/*
 * Opens the photo picker for the live album project, then forwards ShowSortOptions to the view
 * model.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.module.photopicker.PhotoPickerActivity

class ShowSortAndPickerAction(val activity: PbLiveAlbumActivity): () -> Unit {
    override fun invoke() {
        with(activity) {
            // Opens the photo picker for the live album's project
            startActivity(PhotoPickerActivity.createIntent(
                this,
                ProductFamily(
                    id = viewModel.editMode?.pbLiveAlbumEditModeContents?.urlIdentifier,
                    code = "PbLiveProject"),
                null, null, null))
            // startActivity only queues the picker launch, so this action is sent right away,
            // without waiting for a picker result.
            viewModel.onAction(AlbumAction.ShowSortOptions)
        }
    }
}
