/*
 * Starts the photo picker for this album, then sends ShowSortOptions to the view model.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.module.photopicker.PhotoPickerActivity

internal class PbLiveAlbumPickPhotosLambda(val activity: PbLiveAlbumActivity) : () -> Unit{
    override fun invoke() {
        with(activity.viewModel) {
            // urlIdentifier is null if editMode or its album contents are null; the product family
            // is always PbLiveProject.
            activity.startActivity(
                PhotoPickerActivity.IntentFactory.createIntent(
                    activity,
                    product = ProductFamily(
                        urlIdentifier = this.editMode?.pbLiveAlbumEditModeContents?.urlIdentifier,
                        productFamily = "PbLiveProject"
                    )
                )
            )
        }
        // Sent as soon as startActivity returns, not when picking ends.
        activity.viewModel.handleAction(AlbumAction.ShowSortOptions)
    }
}
