/*
 * Leaves the single-photo view, passing null to exitSinglePhotoView.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

internal class PbLiveAlbumExitSinglePhotoLambda(val activity: PbLiveAlbumActivity) : () -> Unit {
    override fun invoke() {
        activity.exitSinglePhotoView(null)
    }
}
