package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.material.ModalBottomSheetState as y_2

class PbLiveAlbumBottomSheetEffect3(
    private val viewModel: y_2
) {
    /**
     * Runs inside the caller's coroutine and returns when the delegated call returns.
     */
    suspend fun run() {
        viewModel.hide()
    }
}
