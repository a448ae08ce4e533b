/*
 * Suspending toggle for the bottom sheet: shows it when it is hidden and hides it otherwise.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import kotlinx.coroutines.CoroutineScope

internal class PbLiveAlbumSheetExpandCoroutine(val sheetState: ModalBottomSheetState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Any state other than Hidden, such as expanded or half-expanded, counts as open, so the
        // sheet is hidden.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }
}
