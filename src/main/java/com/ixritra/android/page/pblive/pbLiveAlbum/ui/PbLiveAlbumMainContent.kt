/*
 * Draws the album screen from the view model's state and dialog event. ImageInformationSheet fills
 * the bottom sheet, and MainContent picks the page for the current PhotosState, handing clicks to
 * small action objects built around the activity. Both wrap their nullable inputs in
 * rememberUpdatedState with a loading default, so the action objects that receive the State read
 * the latest value. Side effects, such as analytics, opening the single-photo viewer, showing the
 * sheet or closing the screen, run in LaunchedEffect keyed on the current state. Each therefore
 * runs once per new state, not on every recomposition, and dialog events are handled the same way
 * after the page.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.AlbumAction
import album.AlbumDialogEvent
import album.PhotosState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.util2.AppUtils
import app.viewer.ImageViewerLauncher
import com.stfalcon.imageviewer.loader.ImageLoader
import app.viewerdata.ViewerData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixritra.android.R
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.widgets.compose.PbLiveAlbumTopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qrcode.QrCodeGenerator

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
    // The State object is passed on rather than its value, so the sheet content reads whatever
    // state is current when it runs.
    val state = rememberUpdatedState(uiState ?: PhotosState.LoadingPhotosState)
    // The content object is built and then invoked with this ColumnScope as its receiver.
    PbLiveAlbumBottomSheetContent(state, scope, sheetState, dialogIsShowing, activity)(this)
}

/**
 * The album screen for the current state and dialog (unknown ones read as loading and dismissed),
 * drawn with the album pages of PbLiveAlbumScreensKt; loading and refreshing draw nothing below the
 * bar here, and the single-photo viewer and the sort sheet open over it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MainContent(
    activity: PbLiveAlbumActivity,
    uiState: PhotosState?,
    dialogState: AlbumDialogEvent?,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    isInLibrary: MutableState<Boolean>,
) {
    val state = rememberUpdatedState(uiState ?: PhotosState.LoadingPhotosState)
    // A null event counts as a dismissal, which closes any dialog the activity is showing.
    val dialog = rememberUpdatedState(dialogState ?: AlbumDialogEvent.DismissAlbumDialog)
    val viewModel = activity.viewModel
    Column(modifier = Modifier.fillMaxSize()) {
        val current = state.value
        // Both delete confirmations and the refreshing state draw without the bar; every other
        // state gets it, including loading.
        if (current !is PhotosState.ConfirmDeleteAlbumPage && current !is PhotosState.ConfirmDeleteImagePage &&
            current !is PhotosState.RefreshingPhotosState
        ) {
            // Settings shows its fixed title; other pages show the album name, or an empty title
            // while editMode or its name is null.
            val title = if (current is PhotosState.SettingsPage) stringResource(R.string.settings_title)
            else viewModel.editMode?.pbLiveAlbumEditModeContents?.name.orEmpty()
            // showSettings is false on the settings page itself, so the bar hides its settings
            // button there.
            PbLiveAlbumTopAppBar(
                title,
                PbLiveAlbumBackOrSettingsLambda(state, activity),
                showSettings = current !is PhotosState.SettingsPage,
                onSettingsClick = PbLiveAlbumShowSettingsLambda(activity)
            )
        }
        when (current) {
            is PhotosState.NoPhotosState -> {
                PbLiveAlbumNoPhotosPage(
                    addNewPhotos = ShowSortAndPickerAction(activity),
                    onNewPhotosDetectedClick = PbLiveAlbumReloadPhotosLambda(activity),
                    newPhotosDetected = activity.hasMoreImages,
                    onShareItClicked = ShowAlbumInfoAction(activity),
                    hasOwnerPermission = current.isAlbumOwnerOrNot,
                )
                // The key is the state object, so AlbumView is tracked again whenever a new state
                // instance arrives, not on each recomposition.
                LaunchedEffect(current) { viewModel.trackLocation(AnalyticsManager.PbLiveLocations.AlbumView) }
            }
            is PhotosState.HasPhotosState -> {
                AlbumHasPhotosPage(
                    activity,
                    viewModel.editMode,
                    onSortingClick = { scope.launch { PbLiveAlbumSheetExpandCoroutine(sheetState)(this) } },
                    onShareItClicked = ShowAlbumInfoAction(activity),
                    onAddPhotosClick = ShowSortAndPickerAction(activity),
                    hasOwnerPermission = current.isAlbumOwnerOrNot,
                    onPhotoClicked = GoToSinglePhotoViewAction(activity),
                    onNewPhotosDetectedClick = PbLiveAlbumReloadPhotosLambda(activity),
                    newPhotosDetected = activity.hasMoreImages,
                )
                // Both photo pages report the same AlbumView location.
                LaunchedEffect(current) { viewModel.trackLocation(AnalyticsManager.PbLiveLocations.AlbumView) }
            }
            is PhotosState.SettingsPage -> {
                // The name may be null here and is passed to the settings page as is.
                val name = viewModel.editMode?.pbLiveAlbumEditModeContents?.name
                // The album's admin (IS_ADMIN, true when missing) gets rename and delete.
                if (activity.intent.getBooleanExtra("IS_ADMIN", true)) {
                    PbLiveAlbumOwnerSettingsPage(name, PbLiveAlbumRenameLambda(activity), PbLiveAlbumDeleteAlbumLambda(activity))
                } else {
                    // isInLibrary is changed before the action runs, so the page shows the new
                    // library state at once.
                    PbLiveAlbumNonOwnerSettingsPage(
                        name,
                        isInLibrary.value,
                        onAddToLibraryClicked = { isInLibrary.value = true; PbLiveAlbumAddPhotosLambda(activity, isInLibrary)() },
                        onRemoveFromLibraryClicked = { isInLibrary.value = false; PbLiveAlbumSharePageLambda(activity)() },
                    )
                }
                // The settings location is tracked once per SettingsPage state instance.
                LaunchedEffect(current) { viewModel.trackLocation(AnalyticsManager.PbLiveLocations.Settings) }
            }
            is PhotosState.ConfirmDeleteAlbumPage ->
                ConfirmDeleteAlbumPage(PbLiveAlbumRenameOrSharePageLambda(activity), PbLiveAlbumSettingsCloseLambda(activity))
            is PhotosState.ConfirmDeleteImagePage ->
                ConfirmDeleteImagePage(
                    PbLiveAlbumConfirmDeleteImageLambda(state, activity),
                    PbLiveAlbumGoToSinglePhotoLambda(state, activity)
                )
            is PhotosState.ImageDetailsState -> {
                // The album's QR code, to invite members: its link carries the urlIdentifier.
                val url = viewModel.urlIdentifier
                // The bitmap is generated once per urlIdentifier and kept across recompositions; a
                // changed identifier generates it again.
                val qrCodeBitmap = remember(url) {
                    QrCodeGenerator("https://app.example/LINK_ID/pblive?ixritra=" + url).generate()
                }
                QRInviteMembersUI(qrCodeBitmap, PbLiveAlbumShareAlbumLambda(activity), PbLiveAlbumLoadPhotosLambda(activity))
            }
            is PhotosState.SingleImageViewPage -> LaunchedEffect(current) {
                // The album's prints in the full-screen viewer at the tapped photo, under the buttons of
                // pblive_single_photo_view_overlay (the activity's exit, delete, download and info).
                val prints = viewModel.editMode?.pbLiveAlbumEditModeContents?.images?.list?.map { it.pbLiveImageOption.print }.orEmpty()
                // The dialog, its sheet view and the viewer are created anew each time this state
                // arrives, replacing whatever the activity's fields held before.
                activity.imageInformationDialog = BottomSheetDialog(activity)
                activity.imageInformationBottomSheet = activity.layoutInflater.inflate(R.layout.pblive_bottom_sheet_dialog, null)
                activity.imageInformationDialog.setContentView(activity.imageInformationBottomSheet)
                // Each print string is loaded into its view through
                // AppUtils.loadImageOrPlaceholder.
                activity.singleImageViewer = ImageViewerLauncher(activity, ViewerData(prints, ImageLoader<String> { view, print -> AppUtils.loadImageOrPlaceholder(view, print) }))
                activity.singleImageViewer.viewer.viewerView.addView(activity.layoutInflater.inflate(R.layout.pblive_single_photo_view_overlay, null))
                // The position is set before show, so the viewer opens on the tapped photo; for
                // example, imagePosition 3 opens the fourth entry of prints.
                activity.singleImageViewer.viewer.viewerView.currentPosition = current.imagePosition
                activity.singleImageViewer.viewer.dialog.show()
                viewModel.trackLocation(AnalyticsManager.PbLiveLocations.SinglePhotoMode)
            }
            // "Add photos" opened the picker: the album is read again (with what was added) under the sort sheet.
            is PhotosState.SortOptionsPage -> LaunchedEffect(current) {
                // show() suspends while the sheet animates, so it is launched in the outer scope,
                // and the reload starts without waiting for it.
                scope.launch { sheetState.show() }
                viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
            }
            is PhotosState.IdlePhotosState ->
                // The album was deleted or left: the screen closes.
                LaunchedEffect(current) { activity.onBackPressedDispatcher.onBackPressed() }
            else -> {
            }
        }
        // Dialog events are handled after the page, whatever state is showing; each event once.
        val event = dialog.value
        // Because the key is the event value, the same event arriving again right after itself
        // does not relaunch this block; a different event does.
        LaunchedEffect(event) {
            when (event) {
                AlbumDialogEvent.DismissAlbumDialog -> activity.dismissDialogIfShowing()
                // Neither error dialog can be closed with back or an outside tap.
                AlbumDialogEvent.CancelAlbumDialog -> activity.showAppDialog(
                    title = activity.getString(R.string.error_no_internet_title),
                    message = activity.getString(R.string.error_no_internet_message),
                    cancelable = false
                )
                AlbumDialogEvent.ConfirmAlbumDialog -> activity.showAppDialog(
                    title = activity.getString(R.string.editor_oops_some_thing_went_wrong),
                    message = activity.getString(R.string.dialog_something_went_wrong_please_try_again),
                    cancelable = false
                )
            }
        }
    }
}

/** The notice that new photos were added to the album since it was shown. */
@Composable
internal fun NewPhotosNoticeCopy() {
    Text(stringResource(R.string.pblive_album_new_photos_detected), Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}
