package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.PbLiveAlbumState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class PbLiveAlbumBottomSheetContent(
    val state: State<PbLiveAlbumState>,
    val scope: CoroutineScope,
    val sheetState: ModalBottomSheetState,
    val showDialog: MutableState<Boolean>,
    val activity: PbLiveAlbumActivity
) : (@Composable (ColumnScope) -> Unit) {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Reading state.value here subscribes this composable, so a state change recomposes the
        // sheet with the new sort flag and callback.
        if (state.value is PbLiveAlbumState.HasPhotosState) {
            pbLiveAlbumBottomSheetLayout(
                showDialog.value,
                scope,
                sheetState,
                (state.value as PbLiveAlbumState.HasPhotosState).isAscending,
                PbLiveAlbumResortLambda(activity)
            )
        } else {
            // Without HasPhotosState there is no isAscending to read, so the sheet always shows
            // ascending (true).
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
