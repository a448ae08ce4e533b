package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumDialogEvent
import album.PhotosState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.CoroutineScope

/** The album sheet for the current state; a state not yet known reads as loading. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ColumnScope.ImageInformationSheet(
    activity: PbLiveAlbumActivity,
    uiState: PhotosState?,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    dialogIsShowing: MutableState<Boolean>,
) {
    val state = rememberUpdatedState(uiState ?: PhotosState.LoadingPhotosState)
    PbLiveAlbumBottomSheetContent(state, scope, sheetState, dialogIsShowing, activity)(this)
}

/** The album screen for the current state and dialog; unknown ones read as loading and dismissed. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MainContent(
    activity: PbLiveAlbumActivity,
    uiState: PhotosState?,
    dialogState: AlbumDialogEvent?,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    @Suppress("UNUSED_PARAMETER") isInLibrary: MutableState<Boolean>,
) {
    val state = rememberUpdatedState(uiState ?: PhotosState.LoadingPhotosState)
    val dialog = rememberUpdatedState(dialogState ?: AlbumDialogEvent.DismissAlbumDialog)
    PbLiveAlbumContent(state, activity, dialog, scope, sheetState, activity.hasMoreImages)()
}
