/*
 * Draws the live album screen as a top bar and one page chosen by the current PhotosState, then
 * reacts to the AlbumDialogEvent state by dismissing or showing an app dialog. Each page receives
 * small handler objects built from the activity, the state holders, the sheet state or the scope,
 * and those objects carry the page's actions. The single-image branch builds a bottom-sheet
 * dialog, a viewer builder and two constraint sets inside a LaunchedEffect and stores the results
 * on the activity. Several pages also report an analytics location through the view model while
 * they compose.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import album.ActivityHolder
import album.PhotosState
import album.AlbumDialogEvent
import album.LayoutHolder
import album.PhotoDetailClickListener
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixritra.android.R
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.widgets.compose.PBTopAppBar
import kotlinx.coroutines.CoroutineScope
import app.viewer.ImageViewerLauncher
import qrcode.QrCodeGenerator
import theme.AppColors

/**
 * Draws the live album screen for the current PhotosState. State values are read during
 * composition, so each change of state recomposes this content.
 */
internal class PbLiveAlbumContent(
    private val state: State<PhotosState>,
    private val activity: PbLiveAlbumActivity,
    private val noPhotosEvent: State<AlbumDialogEvent>,
    private val scope: CoroutineScope,
    private val sharedData: ModalBottomSheetState,
    private val hasMore: MutableState<Boolean>
) {
    /**
     * As an operator invoke, an instance is called like a composable function from a composable
     * scope. It reads hasMore.value only on the shared settings page, so a change to hasMore
     * recomposes only that page.
     */
    @Composable
    operator fun invoke() {
        // Stacks the optional top bar above the page and fills the screen; the dialog handling at
        // the end draws nothing into this column.
        Column(modifier = Modifier.fillMaxSize()) {

            // The bar is skipped for both delete confirmations and while refreshing, so those
            // states fill the column alone.
            if (state.value !is PhotosState.ConfirmDeleteAlbumPage && state.value !is PhotosState.ConfirmDeleteImagePage && state.value !is PhotosState.RefreshingPhotosState) {
                // When editMode, its contents or the name is null, the title is left empty.
                val title =
                    if (state.value is PhotosState.SettingsPage) stringResource(R.string.settings_title) else activity.viewModel.editMode?.pbLiveAlbumEditModeContents?.name?.toString() ?: ""
                // The last argument is false only on the settings page; the back and home handlers
                // are built the same way in every state that shows the bar.
                PBTopAppBar(
                    title,
                    PbLiveAlbumActivityBackClick(
                        state, activity
                    ),
                    PbLiveAlbumActivityHomeClick(activity),
                    state.value !is PhotosState.SettingsPage
                )
            }
            // Only one branch composes for a given state, and any state not listed falls into the
            // empty else and draws nothing below the bar.
            when (state.value) {
                is PhotosState.NoPhotosState -> {
                    // The owner flag is taken from the NoPhotosState itself, while hasMoreImages
                    // is read from the activity.
                    EmptyPhotosPage(
                        PbLiveAlbumActivityAddClick(activity),
                        PbLiveAlbumActivitySettingsClick(activity),
                        activity.hasMoreImages,
                        PbLiveAlbumActivityRefreshClick(activity),
                        (state.value as PhotosState.NoPhotosState).isAlbumOwnerOrNot
                    )

                    // Because this runs during composition and not in an effect, it is called
                    // again on every recomposition of this branch, not once per visit.
                    activity.viewModel.trackLocation(AnalyticsManager.PbLiveLocations.AlbumView)

                }
                is PhotosState.HasPhotosState -> {
                    // The delete handler is built from the modal sheet state and the coroutine
                    // scope rather than from the activity, while the other handlers all take the
                    // activity.
                    HasPhotosPage(
                        activity,
                        activity.viewModel.editMode,
                        PbLiveAlbumActivityDeleteClick(
                            sharedData, scope
                        ),
                        PbLiveAlbumActivityOpenClick(activity),
                        PbLiveAlbumActivityMoreClick(activity),
                        (state.value as PhotosState.HasPhotosState).isAlbumOwnerOrNot,
                        PbLiveAlbumActivityLongClick(
                            activity
                        ),
                        PbLiveAlbumActivityAltClick(
                            activity
                        ),
                        activity.hasMoreImages
                    )

                    activity.viewModel.trackLocation(AnalyticsManager.PbLiveLocations.AlbumView)
                }
                is PhotosState.SettingsPage -> {
                    // The extra defaults to true, so an intent that lacks IS_ADMIN shows the owner
                    // settings page with its share and copy handlers.
                    if (activity.intent.getBooleanExtra(
                            "IS_ADMIN",
                            true
                        )
                    ) {
                        SettingsPage(
                            activity.viewModel.editMode?.pbLiveAlbumEditModeContents?.name,
                            PbLiveAlbumActivityShareClick(
                                activity
                            ),
                            PbLiveAlbumActivityCopyClick(
                                activity
                            )
                        )
                    } else {
                        // The toggle handler receives the hasMore MutableState itself, the same
                        // holder whose value is shown here, not a copy of that value.
                        SharedAlbumSettingsPage(
                            activity.viewModel.editMode?.pbLiveAlbumEditModeContents?.name,
                            hasMore.value,
                            PbLiveAlbumActivityToggleClick(
                                activity,
                                hasMore
                            ),
                            PbLiveAlbumActivityBackClick2(
                                activity
                            )
                        )
                    }
                    // Both settings variants report the same Settings location.
                    activity.viewModel.trackLocation(AnalyticsManager.PbLiveLocations.Settings)
                }
                is PhotosState.ConfirmDeleteAlbumPage -> {
                    ConfirmAlbumDeletePage(
                        PbLiveAlbumActivityConfirmDelete(
                            activity
                        ), PbLiveAlbumActivityCancelDelete(
                            activity
                        )
                    )
                }
                is PhotosState.IdlePhotosState -> {
                    // Keyed on Unit, the effect runs once when the idle state enters composition
                    // and dispatches a single back press, as if the user had pressed back.
                    LaunchedEffect(Unit) {
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                }
                is PhotosState.SingleImageViewPage -> {
                    // rawData and rawUserInformation are mapped from the same list in the same
                    // order, so index i of one matches index i of the other; both are null when
                    // the edit mode, its contents or its images are missing.
                    val rawData =
                        activity.viewModel.editMode?.pbLiveAlbumEditModeContents?.images?.list?.map { pbLiveImage ->
                            pbLiveImage.pbLiveImageOption.print
                        }

                    val rawUserInformation =
                        activity.viewModel.editMode?.pbLiveAlbumEditModeContents?.images?.list?.map { pbLiveImage ->
                            pbLiveImage.pbLiveUser.uuid
                        }

                    // Inflated with no parent during composition; the effect below keeps the
                    // instance from the composition that started it.
                    val overlayView = activity.layoutInflater.inflate(R.layout.pblive_single_photo_view_overlay, null, false)

                    // A new dialog and bottom sheet are built when this branch enters composition,
                    // and they replace the ones held on the activity.
                    LaunchedEffect(Unit) {
                    // Replaces the activity's dialog, so code that reads
                    // activity.imageInformationDialog sees this one only after the effect has run.
                    activity.imageInformationDialog = BottomSheetDialog(
                        activity,
                        R.style.BottomSheetDialog
                    )
                    activity.imageInformationBottomSheet =
                        activity.layoutInflater.inflate(
                            R.layout.pblive_bottom_sheet_dialog,
                            null
                        )
                    activity.imageInformationDialog.setContentView(
                        activity.imageInformationBottomSheet
                    )

                    // Clicks on the root of the sheet view go to a PhotoDetailClickListener built
                    // for the activity.
                    activity.imageInformationBottomSheet.setOnClickListener(
                        PhotoDetailClickListener(
                            activity
                        )
                    )
                    // The builder gets rawData as its image list, a GlideIrLoadImageAdapter and an
                    // ActivityHolder wrapping the same activity, and is stored on the activity
                    // before withLayoutHolder uses it.
                    activity.builder =
                        activity.let { host ->
                            ImageViewerLauncher.Builder(
                                host,
                                rawData,
                                GlideIrLoadImageAdapter()
                            ).apply {
                                setActivityHolder(ActivityHolder(host))
                            }
                        }

                    val overlayViewInformationConstraintLayout =
                        overlayView.findViewById<ConstraintLayout>(R.id.pbLiveSinglePhotoViewOverlay)

                    // Holds the overlay's constraints as inflated, taken before the alternative
                    // set is changed, so both placements are handed to the LayoutHolder.
                    val defaultConstraintSet =
                        ConstraintSet()
                    defaultConstraintSet.clone(overlayViewInformationConstraintLayout)

                    // Alternative layout that places the download button directly before the info button.
                    val overlayViewInformationConstraintSet =
                        ConstraintSet()
                    overlayViewInformationConstraintSet.clone(overlayViewInformationConstraintLayout)

                    // The two connect calls link the buttons in both directions; with only one of
                    // them, the info button's start would keep its original constraint.
                    overlayViewInformationConstraintSet.connect(
                        R.id.downloadImageButton, ConstraintSet.END,
                        R.id.imageInfoButton, ConstraintSet.START
                    )
                    overlayViewInformationConstraintSet.connect(
                        R.id.imageInfoButton, ConstraintSet.START,
                        R.id.downloadImageButton, ConstraintSet.END
                    )

                    // The LayoutHolder receives the user uuids, the overlay, its layout and both
                    // constraint sets, and the same overlay view is also passed to withOverlayView
                    // before show opens the viewer.
                    val viewer = activity.builder.withLayoutHolder(
                        LayoutHolder(
                            rawUserInformation, activity,
                            overlayView, defaultConstraintSet, overlayViewInformationConstraintLayout,
                            overlayViewInformationConstraintSet
                        )
                    ).withOverlayView(overlayView).show()
                    activity.singleImageViewer = viewer
                    // The position is set after show, from the state's imagePosition; for example,
                    // an imagePosition of 3 moves to the fourth entry of rawData.
                    viewer.setCurrentPosition(
                        (state.value as PhotosState.SingleImageViewPage).imagePosition
                    )
                    viewer.getCurrentPosition()
                    }

                    activity.viewModel.trackLocation(AnalyticsManager.PbLiveLocations.SinglePhotoMode)

                }
                is PhotosState.ConfirmDeleteImagePage -> {
                    // This write happens during composition, so it repeats each time this branch
                    // recomposes.
                    activity.hideAlbumDialog = false

                    // The handler is active only while this branch is in composition, so a back
                    // press here goes to it and not to the activity's default back handling.
                    BackHandler(
                        onBack = PbLiveAlbumActivityBack(
                            activity
                        )
                    )
                    // The dismiss and confirm handlers both receive the state holder along with
                    // the activity.
                    ConfirmImageDeleteDialog(
                        PbLiveAlbumActivityDismiss(
                            state, activity
                        ),
                        PbLiveAlbumActivityConfirm(
                            state, activity
                        )
                    )
                }
                is PhotosState.RefreshingPhotosState -> {
                    // While refreshing, only a full-screen background is drawn, with one color for
                    // the single view and another for the album, and no content or bar on top.
                    if ((state.value as PhotosState.RefreshingPhotosState).isRefreshingSingleView) {
                        Column(
                            modifier = Modifier.fillMaxSize().background(AppColors.refreshingSingleViewBackground)
                        ) {}
                    } else {
                        Column(
                            modifier = Modifier.fillMaxSize().background(AppColors.refreshingAlbumBackground)
                        ) {}
                    }
                }
                is PhotosState.ShareQrCodeState -> {
                    // The album's urlIdentifier becomes the ixritra query value in the link that
                    // is encoded into the QR bitmap.
                    val url = activity.viewModel.urlIdentifier
                    // Non-production builds link to the staging domain.
                    val qrCodeBitmap: Bitmap = if ("production" != "production") {
                        QrCodeGenerator("https://staging.app.example/STAGING_LINK_ID/pblive?ixritra=" + url).generate()
                    } else {
                        QrCodeGenerator("https://app.example/LINK_ID/pblive?ixritra=" + url).generate()
                    }

                    // The QR bitmap is generated during composition, so it is made again whenever
                    // this branch recomposes; the share and close handlers receive only the
                    // activity.
                    ShareQrCodePage(
                        qrCodeBitmap,
                        PbLiveAlbumActivityShareImage(
                            activity
                        ),
                        PbLiveAlbumActivityCloseImage(
                            activity
                        )
                    )
                }
                else -> {
                }
            }
            // Dialog events are checked after the page on every composition, independently of the
            // page state, and any other event value does nothing.
            when (noPhotosEvent.value) {
                AlbumDialogEvent.DismissAlbumDialog -> {
                    // The dismiss event closes the activity's dialog through
                    // dismissDialogIfShowing.
                    activity.dismissDialogIfShowing()
                }
                AlbumDialogEvent.CancelAlbumDialog -> {
                    // The cancel event shows the no-internet title and message with cancelable =
                    // false, and the call repeats on each recomposition while the event holds this
                    // value.
                    activity.showAppDialog(
                        title = activity.getString(
                            R.string.error_no_internet_title
                        ),
                        message = activity.getString(
                            R.string.error_no_internet_message
                        ),
                        cancelable = false
                    )
                }
                // The confirm event shows the generic error title and retry message, also with
                // cancelable = false.
                AlbumDialogEvent.ConfirmAlbumDialog -> {
                    activity.showAppDialog(
                        title = activity.getString(
                            R.string.editor_oops_some_thing_went_wrong
                        ),
                        message = activity.getString(
                            R.string.dialog_something_went_wrong_please_try_again
                        ),
                        cancelable = false
                    )
                }
                else -> {
                }
            }
        }
    }
}
