/*
 * Wraps a callback as a Function0 and forwards each invocation to it.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

class PbLiveAlbumNonOwnerSettingsClick1(
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onClick()
    }
}
