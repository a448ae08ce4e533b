/*
 * Hosts the Compose album screen for one album and connects it to a View-based single-image
 * viewer. The view model is built from the URL_IDENTIFIER and IS_ADMIN extras. The viewer handlers
 * deleteImage, downloadImage, exitSinglePhotoView and imageInfo read the viewer's current position
 * and turn it into view model actions or sheet contents. Pull-to-refresh and most viewer closes
 * dispatch LoadAlbumPhotos, while deleteRequested holds back the reload from a close that a delete
 * caused. makeAPICall fetches the album directly and raises hasMoreImages once the image count
 * passes pageIndex, and a local broadcast receiver shows download results as custom toasts.
 */
package com.ixritra.android.page.pblive.pbLiveAlbum.ui

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.DefaultPbLiveRepository
import album.AlbumAction
import album.AlbumAction.DownloadImage
import kk.PbLiveLibraryState as AlbumNavigationEvent
import app.download.DownloadManagerHolder
import app.viewer.ImageViewerLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

/**
 * As the SwipeRefreshLayout listener, the activity turns a pull-to-refresh into a LoadAlbumPhotos
 * action through onRefresh.
 */
class PbLiveAlbumActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private var viewerListener: ImageViewerLauncher.ImageViewerParams<String>? = null
    /**
     * deleteImage, downloadImage, exitSinglePhotoView and imageInfo all read the viewer and its
     * currentPosition from here, so they must only run after it is assigned.
     */
    lateinit var singleImageViewer: ImageViewerLauncher<String>
    private var deleteRequested = false
    /**
     * imageInfo shows this dialog and fills four TextViews found in imageInformationBottomSheet,
     * so both must be assigned before the info handler runs.
     */
    lateinit var imageInformationDialog: BottomSheetDialog
    lateinit var imageInformationBottomSheet: View

    /**
     * The factory reads the extras once, when the view model is first created: a missing
     * URL_IDENTIFIER becomes "" and a missing IS_ADMIN counts as true.
     */
    private val viewModelDelegate by viewModels<PbLiveAlbumViewModel> {
        PbLiveAlbumViewModel.Factory(
            intent.getStringExtra("URL_IDENTIFIER") ?: "",
            intent.getBooleanExtra("IS_ADMIN", true)
        )
    }
    val viewModel: PbLiveAlbumViewModel
        get() = viewModelDelegate


    override fun onRefresh() {
        viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
    }

    fun deleteImage(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Set before the viewer closes, so a later exitSinglePhotoView does not also dispatch
        // LoadAlbumPhotos.
        deleteRequested = true
        singleImageViewer.viewer.dialog.dismiss()
        // The delete page gets both the position and the uuid of the image at that position in the
        // edit mode list; the uuid falls back to "" when any link in that chain is null.
        viewModel.handleAction(
            AlbumAction.GoToDeleteImagePage(
                singleImageViewer.viewer.viewerView.currentPosition,
                viewModel.editMode?.pbLiveAlbumEditModeContents?.images?.list?.get(singleImageViewer.viewer.viewerView.currentPosition)?.uuid ?: ""
            )
        )
    }

    fun downloadImage(@Suppress("UNUSED_PARAMETER") view: View?) {
        showToast(
            getString(com.ixritra.android.R.string.pblive_album_photo_downloading),
            negative = false
        )
        // A new holder is made on each tap; if its downloadManager is null, the enqueue in the
        // callback is skipped, and the toast above has already been shown.
        val downloadManager = DownloadManagerHolder(this)
        viewModel.handleAction(
            DownloadImage(
                singleImageViewer.viewer.viewerView.currentPosition
            ) {
                // The view model passes the callback a URL string for the current image. The file
                // is saved in the public Downloads directory under one fixed name, and a system
                // notification stays visible through completion.
                val downloadUri = Uri.parse(it)
                val downloadRequest = DownloadManager.Request(downloadUri)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "my_image.jpg"
                    )
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                downloadManager.downloadManager?.enqueue(downloadRequest)
            }
        )
    }

    fun exitSinglePhotoView(view: View?) {
        singleImageViewer.viewer.dialog.dismiss()
        // A tap on the close button (a view) always reloads; only a close without a view, as the
        // viewer's dismiss after deleteImage brings, is skipped.
        if (!deleteRequested || view != null) {
            viewModel.handleAction(AlbumAction.LoadAlbumPhotos)
        }
        // Cleared on every close, so only the first close after a delete skips the reload.
        deleteRequested = false
    }

    @Suppress("unused")
    fun imageInfo(@Suppress("UNUSED_PARAMETER") view: View?) {
        imageInformationDialog.show()
        val position = singleImageViewer.viewer.viewerView.currentPosition
        val imageInfo =
            viewModel.editMode?.pbLiveAlbumEditModeContents?.images?.list?.get(position)
        imageInformationBottomSheet.findViewById<TextView>(R.id.uploaded_by_txt).text =
            "${imageInfo?.pbLiveUser?.firstName} ${imageInfo?.pbLiveUser?.lastName}"

        // createdAt is scaled from seconds to milliseconds, and undone if that lands in the
        // future. For example, 1,700,000,000 becomes 1,700,000,000,000, which is behind
        // Date().time, so it is used as is. A value already in milliseconds would land far in the
        // future and is divided back by 1000. A null gives 0.
        val uploadedOnTime = imageInfo?.createdAt?.times(1000) ?: 0L
        // takenAt is used without any scaling, and null becomes 0.
        val takenAtTime = imageInfo?.takenAt ?: 0L
        val uploadedOn =
            (if (Date().time < uploadedOnTime) uploadedOnTime / 1000 else uploadedOnTime).toTimeDate()
        val takenOn = takenAtTime.toTimeDate()
        // toTimeDate yields a pair: first fills the date field and second fills the time field.
        imageInformationBottomSheet.findViewById<TextView>(R.id.uploaded_on_date_txt).text =
            uploadedOn.first
        imageInformationBottomSheet.findViewById<TextView>(R.id.uploaded_on_time_txt).text =
            uploadedOn.second
        imageInformationBottomSheet.findViewById<TextView>(R.id.taken_on_date_txt).text =
            takenOn.first
        imageInformationBottomSheet.findViewById<TextView>(R.id.taken_on_time_txt).text =
            takenOn.second
    }

    val mainHandler = Handler(Looper.getMainLooper())
    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The runnable is posted once here; the removeCallbacksAndMessages(null) in onDestroy
        // drops whatever is still queued on mainHandler.
        val runnable = AlbumPollRunnable(this)
        mainHandler.post(runnable)


        setContent {
            val activity = this@PbLiveAlbumActivity
            val viewState by viewModel.uiState.observeAsState()
            val dialogState by viewModel.dialogStateLiveData.observeAsState()
            // remember keeps this value across recompositions, so the IS_IN_LIBRARY extra (default
            // false) is read only once per composition.
            val isInLibrary = remember { mutableStateOf(intent.getBooleanExtra("IS_IN_LIBRARY", false)) }
            val scope = rememberCoroutineScope()
            // The sheet starts hidden and skips the half-expanded stop. Every state change is
            // accepted.
            val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = { true }, skipHalfExpanded = true)
            val dialogIsShowing = remember { mutableStateOf(false) }
            // This value is used as the sheet's top corner radius: square corners while a dialog
            // is showing, 12.dp otherwise.
            val elevation: Dp = if (dialogIsShowing.value) {
                0.dp
            } else {
                12.dp
            }

            // Enabled only while the sheet is visible, so Back first hides the sheet and only
            // otherwise reaches the default back handling.
            BackHandler(state.currentValue != ModalBottomSheetValue.Hidden) {
                scope.launch {
                    state.hide()
                }
            }

            ModalBottomSheetLayout(
                sheetContent = {
                    ImageInformationSheet(
                        activity = activity,
                        uiState = viewState,
                        scope = scope,
                        sheetState = state,
                        dialogIsShowing = dialogIsShowing,
                    )
                },
                sheetState = state,
                sheetShape = RoundedCornerShape(
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                    topEnd = elevation,
                    topStart = elevation,
                )
            ) {
                MainContent(
                    activity = activity,
                    uiState = viewState,
                    dialogState = dialogState,
                    scope = scope,
                    sheetState = state,
                    isInLibrary = isInLibrary
                )
            }
        }
    }



    /**
     * The receiver is unregistered before super.onDestroy, and the handler queue is cleared after
     * it.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadStatusReceiver)
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)

    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so download toasts only appear while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadStatusReceiver)

    }

    override fun onResume() {
        super.onResume()
        // Only local broadcasts with this action reach downloadStatusReceiver.
        val filter = IntentFilter("download_pb_live_photo")
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadStatusReceiver, filter)


    }

    private val downloadStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            // A missing extra gives -1 and a null intent gives null, and both fall into the
            // failure branch below.
            val downloadStatus = intent?.getIntExtra("pb_live_photo_download_status", -1)

            when (downloadStatus) {

                DownloadManager.STATUS_FAILED -> {
                    showToast(
                        getString(com.ixritra.android.R.string.pblive_album_photo_failed_download),
                        negative = true,
                    )
                } DownloadManager.STATUS_SUCCESSFUL -> {
                    showToast(
                        getString(com.ixritra.android.R.string.pblive_album_photo_downloaded),
                        negative = false,
                    )
                } else-> {
                    // Any status other than success or failure, including -1 and null, is shown as
                    // a failed download.
                    showToast(
                        getString(com.ixritra.android.R.string.pblive_album_photo_failed_download),
                        negative = true,
                    )
                }
                }
        }
    }

    private fun showToast(text: String, negative: Boolean) {
        val layout = layoutInflater.inflate(R.layout.pblive_single_image_view_toasts, null)
        // Non-negative toasts get a blue accent border, and negative ones a red border; the layout
        // is inflated fresh for each toast.
        if (!negative) {
            val buttonAccentBorder = layout.findViewById<LinearLayout>(R.id.button_accent_border)
            buttonAccentBorder.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.pb_blue
                )
            )
        } else {
            val buttonAccentBorder = layout.findViewById<LinearLayout>(R.id.button_accent_border)
            buttonAccentBorder.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.blush_red
                )
            )
        }
        val layoutText = layout.findViewById<TextView>(R.id.toast_text)
        layoutText.text = text

        with (Toast(this)) {

            setView(layout)
            setGravity(Gravity.BOTTOM, 0, 0)
            // The vertical margin of 0.1 lifts the bottom-anchored toast by a tenth of the screen
            // height.
            setMargin(0f, 0.1f)
            duration = Toast.LENGTH_LONG
            show()
        }
    }



    // Reloads the album and flags new images once the image count has grown.
    fun makeAPICall(uidentifier: String) {
        lifecycleScope.launch {
            // The album is loaded through the repository directly rather than through
            // handleAction, so the view model's UI state is not changed by this call.
            val repository = viewModel.pbLiveRepository as DefaultPbLiveRepository
            val token = viewModel.userRepository.getUser()?.identityToken
            val repositoryResult = repository.getPBLiveAlbum("Bearer $token", uidentifier)
            when (repositoryResult) {
                is ApiResult.Success -> {
                    val result = repositoryResult.data
                    if (result != null) {
                        // The 2-second wait happens before the comparison, so pageIndex and
                        // hasMoreImages change only after it.
                        delay(2000L)
                        // For example, with pageIndex 10 and a count of 12, pageIndex becomes 12
                        // and the flag is raised. A later call that again returns 12 changes
                        // nothing, and a missing image list counts as 0.
                        if ((result.pbLiveAlbumEditModeContents.images?.count ?: 0) > viewModel.pageIndex) {
                            viewModel.pageIndex = result.pbLiveAlbumEditModeContents.images!!.count
                            hasMoreImages.value = true
                        }
                    }
                }
                is ApiResult.Failure -> {
                    val navigationEvents = viewModel.navigationEvents
                    val event = AlbumNavigationEvent.LoadError
                    // The assignment is posted to the main looper, so it runs on the main thread
                    // instead of wherever the coroutine resumed.
                    Handler(Looper.getMainLooper()).post {
                        navigationEvents.value = event
                    }
                }
                is ApiResult.Loading -> Unit
            }
        }
    }
    /**
     * Compose state, so any composable reading it recomposes when makeAPICall sets it. Nothing in
     * this class sets it back to false.
     */
    val hasMoreImages = mutableStateOf(false)
}
