/*
 * Returns false only when the requested sheet value is HalfExpanded, so every other target value
 * is accepted.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import androidx.compose.material.ModalBottomSheetValue

class ImageInformationSheetStateLambda : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(modalBottomSheetValue: ModalBottomSheetValue): Boolean {
        return modalBottomSheetValue != ModalBottomSheetValue.HalfExpanded
    }
}
