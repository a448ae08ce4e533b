package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import h0.y_2

class PbLiveAlbumBottomSheetEffect4(
    private val viewModel: y_2
) {
    /**
     * Runs inside the caller's coroutine and returns when the delegated call returns.
     */
    suspend fun run() {
        viewModel.i()
    }
}
