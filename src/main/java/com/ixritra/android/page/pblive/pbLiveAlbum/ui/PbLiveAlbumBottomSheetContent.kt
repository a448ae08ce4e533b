/*
 * Composable bottom-sheet body that reads the current PhotosState to choose a sort direction and
 * resort handler. It passes these, along with the shared dialog flag and sheet state, to
 * PbLiveAlbumBottomSheetLayout.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import com.ixritra.android.page.pblive.pbLiveAlbum.ui.PbLiveAlbumBottomSheetLayout as pbLiveAlbumBottomSheetLayout
import album.PhotosState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class PbLiveAlbumBottomSheetContent(
    val state: State<PhotosState>,
    val scope: CoroutineScope,
    val sheetState: ModalBottomSheetState,
    val showDialog: MutableState<Boolean>,
    val activity: PbLiveAlbumActivity
) : (@Composable (ColumnScope) -> Unit) {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Only HasPhotosState carries isAscending, and the cast below relies on this check.
        // Reading state.value here also makes the composition recompose when the state changes.
        if (state.value is PhotosState.HasPhotosState) {
            pbLiveAlbumBottomSheetLayout(
                showDialog.value,
                scope,
                sheetState,
                (state.value as PhotosState.HasPhotosState).isAscending,
                PbLiveAlbumResortLambda(activity)
            )
        } else {
            // Without photos, the direction is fixed to ascending (true) and the non-owner resort
            // handler is passed instead.
            pbLiveAlbumBottomSheetLayout(
                showDialog.value,
                scope,
                sheetState,
                true,
                PbLiveAlbumNonOwnerResortLambda(activity)
            )
        }
    }
}
