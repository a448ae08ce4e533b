/*
 * Suspends while hiding the given modal bottom sheet, and returns once the hide finishes.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.material.ModalBottomSheetState

class PbLiveAlbumBottomSheetEffect3(
    private val viewModel: ModalBottomSheetState
) {
    suspend fun run() {
        viewModel.hide()
    }
}
