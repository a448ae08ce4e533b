package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumDialogEvent
import album.PhotosState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixritra.android.R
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

/** The notice that new photos were added to the album since it was shown. */
@Composable
internal fun NewPhotosNoticeCopy() {
    Text(stringResource(R.string.pblive_album_new_photos_detected), Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}
