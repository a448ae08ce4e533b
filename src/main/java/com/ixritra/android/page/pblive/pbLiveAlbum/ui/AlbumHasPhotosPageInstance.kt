/*
 * Takes a View as a Function1 and does nothing with it.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.view.View

object AlbumHasPhotosPageInstance : Function1<View, Unit> {
    override fun invoke(view: View) {
    }
}
