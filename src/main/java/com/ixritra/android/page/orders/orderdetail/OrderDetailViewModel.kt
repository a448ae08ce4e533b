/*
 * Drives an order detail screen: the view passes each Action to handleAction, and results come
 * back through viewState, projectIds and two MediatorLiveData streams, dialogLiveData for
 * progress, error and dismiss dialogs and navigationLiveData for screen changes. SetOrder has to
 * come first, because it stores order and availableProjects, which the fix count, upload summaries
 * and queue check all read. Longer work runs in viewModelScope coroutines, some on Dispatchers.IO.
 * Each dialog or navigation value is set by posting to the main looper, so results from background
 * threads still reach the LiveData on the main thread. isFixMode is shared state: ViewProject and
 * FixProject write it, and navigateToEditor reads it later to choose the editor mode.
 */
package com.ixritra.android.page.orders.orderdetail

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.di.ServiceLocator
import app.ui2.UploadItemProgress
import com.ixritra.android.BuildConfig
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.BatchedQueue
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.isDorviriaProject
import com.ixritra.android.data.model.isPCPProject
import com.ixritra.android.data.model.isWebProject
import com.ixritra.android.data.repository.DorviRiaRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.util.AnalyticsManager
import com.ixritra.android.util.NotificationManagerPB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class OrderDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Filled by SetOrder handling. While it is null, countMatchingProjects returns 0, the fix
     * analytics event is skipped and the incomplete-queue list comes out empty.
     */
    var order: ApOrder? = null
    /**
     * Read by navigateToEditor when its coroutine runs, so it is set before that launch, as
     * ViewProject and FixProject do.
     */
    var isFixMode = false
    /**
     * The order projects whose printboxUuid matched a locally stored project when SetOrder ran.
     * While it is null, buildProjectUploadSummaries returns an empty list.
     */
    var availableProjects: ArrayList<ApOrder.Project>? = null

    // Assigned from the app component in init
    lateinit var queueRepository: QueueRepository
    lateinit var notificationManagerPB: NotificationManagerPB
    lateinit var analyticsManager: AnalyticsManager
    lateinit var dorviRiaRepository: DorviRiaRepository

    /**
     * Starts at Loading and becomes Loaded once setOrder runs.
     */
    val viewState = MutableStateFlow<ViewState>(ViewState.Loading)
    /**
     * Read here only by FixProject to count the affected order projects. A null value counts as
     * zero matches.
     */
    val selectedProjectIds = MutableStateFlow<List<String>?>(null)
    val isLoading = MutableStateFlow(false)
    /**
     * Uuids of order projects whose batched queue exists and is not STATUS_COMPLETED. It is
     * recomputed on IO after each SetOrder.
     */
    val projectIds = MutableStateFlow<ArrayList<String>>(arrayListOf())

    var uploadStatusLiveData: MutableLiveData<String> = MutableLiveData()
    var queueLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds the latest dialog command. DismissDialog closes the progress dialog that most handlers
     * post first.
     */
    val dialogLiveData = MediatorLiveData<DialogState?>()
    val navigationLiveData = MediatorLiveData<NavigationEvent?>()

    init {
        // Running in init guarantees the lateinit repositories are set before any action is
        // handled.
        with(ServiceLocator.provideAppRepository(application)){
            // Each provider's get() is called once here, so this model keeps the returned
            // instances for its whole life.
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()
            orderRepository = orderRepositoryProvider.get()
            projectListingRepository = projectListingRepositoryProvider.get()
            queueRepository = queueRepositoryProvider.get()
            notificationManagerPB = notificationManagerProvider.get()
            analyticsManager = analyticsManagerProvider.get()
            dorviRiaRepository = dorviRiaRepositoryProvider.get()
        }
    }

    private fun createBatchedQueue(projectId: String) {
        queueRepository.saveBatchedQueue(BatchedQueue(projectId).apply {
            createdOnAppVersion = BuildConfig.VERSION_CODE
            status = BatchedQueue.STATUS_INIT
            isProjectStatusReady = false
        })
    }

    // Detaches the queue repository sources from the dialog LiveData
    override fun onCleared(){
        dialogLiveData.removeSource(queueRepository.stringLiveData)
        dialogLiveData.removeSource(queueRepository.downloadEventLiveData)
    }

    /**
     * Counts order projects whose printboxUuid appears in ids. A project with a null uuid never
     * matches, and two projects with the same uuid each count. Example: projects a, b, c with ids
     * [b, c, x] give 2. A null order, null or empty projects, or null ids give 0.
     */
    fun countMatchingProjects(ids: List<String>?): Int {
        this.order?.projects?.let { projects ->
            if (projects.isNotEmpty()) {
                var count = 0
                for (project in projects) {
                    count += if (ids?.contains(project.printboxUuid) == true) 1 else 0
                }
                return count
            }
        }
        return 0
    }

    /**
     * Builds one entry per available project that has a uuid. It pairs the count of queue items at
     * STATUS_COMPLETED with totalUploadQueueItems from that project's batched queue. Example:
     * total 10 with 4 completed items yields (uuid, 4, 10). A project with no stored queue reports
     * 0 of 0.
     */
    fun buildProjectUploadSummaries(): ArrayList<UploadItemProgress> {
        val result = arrayListOf<UploadItemProgress>()
        availableProjects?.forEach { p ->
            val uuid = p.printboxUuid ?: return@forEach
            val batchedQueue = queueRepository.getBatchedQueue(uuid)
            val total = batchedQueue?.totalUploadQueueItems ?: 0
            val uploaded = batchedQueue?.queueItems?.count {
                it.status == QueueItem.STATUS_COMPLETED
            } ?: 0
            result.add(UploadItemProgress(uuid, uploaded, total))
        }
        return result
    }

    /**
     * TrackItem writes the clipboard and shows a Toast directly, so this expects to be called on
     * the main thread. The other branches defer their dialog and navigation updates to posted
     * blocks or coroutines.
     */
    fun handleAction(action: Action) {
        when (action) {
            is Action.SetOrder -> {
                // Reads every local project id synchronously on the caller's thread. The ids
                // decide which order projects can be opened on this device.
                val projectIds = projectListingRepository.projectDao.getAllProjects().map { it.id }
                val order = action.order

                // Marks the order's project objects in place, so the flag travels with the same
                // ApOrder into the view state.
                order.projects?.forEach { orderProject ->
                    orderProject.isAvailableInLocal = projectIds.contains(orderProject.printboxUuid)
                }

                availableProjects = order.projects?.filterTo(ArrayList()) {
                    it.isAvailableInLocal
                }

                // Stored before the coroutines launch, so the IO queue check reads this order
                // rather than an earlier one.
                this.order = order

                viewModelScope.launch {
                    setOrder(order)
                }

                // Queue lookups run on IO, and the result lands in projectIds.
                viewModelScope.launch(Dispatchers.IO) {
                    getIncompleteBatchedQueueProjectIdListForOrderedProject()
                }
            }
            is Action.ViewProject -> {
                val progressDialog = DialogState.ShowProgressDialog(
                    message = this@OrderDetailViewModel.getApplication<Application>().getString(R.string.projects_checking_your_project))
                // The progress dialog goes up first, and navigateToEditor later replaces it with
                // DismissDialog or an error dialog.
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }

                // Cleared so navigateToEditor picks view mode even after an earlier fix.
                isFixMode = false
                viewModelScope.launch {
                    navigateToEditor(projectId = action.printboxUuid)
                }
            }
            is Action.TrackItem -> {
                val project = action.project
                // Only the URL branch sets this. So a project with a tracking number but no URL
                // still gets the copy and Toast, and then the not-available dialog as well.
                var isHandled = false

                val context = this@OrderDetailViewModel.getApplication<Application>()
                val trackingId = project.trackingNumber
                if (trackingId != null) {
                    val dialogTitle = context.getString(R.string.order_details_tracking_id_clip_data)
                    val dialogMessage = context.getString(R.string.order_details_message_tracking_id_copied)
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText(dialogTitle, trackingId)
                    // The tracking number is copied with a label, so the user can paste it
                    // elsewhere.
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, dialogMessage, Toast.LENGTH_SHORT).show()
                }

                val trackingUrl = project.trackingUrl
                if (trackingUrl != null) {
                    val webViewEvent = NavigationEvent.StartSimpleWebViewActivity(
                        urlString = trackingUrl,
                        title = context.getString(R.string.order_details_track_your_order)
                    )
                    // Opens the carrier's tracking page inside the app with a localized title.
                    Handler(Looper.getMainLooper()).post { navigationLiveData.value = webViewEvent }
                    isHandled = true
                }

                if (!isHandled) {
                    val unavailableDialog = DialogState.ShowDialog(
                        title = context.getString(R.string.general_oops),
                        message = context.getString(R.string.order_details_dialog_tracking_information_not_available)
                    )
                    Handler(Looper.getMainLooper()).post { dialogLiveData.value = unavailableDialog }
                }
            }
            is Action.DuplicateProject -> {
                val project = action.project
                val context = getApplication<Application>()

                // Web projects are duplicated through the API by uuid. Other projects go through
                // duplicateLocalProject on IO, which looks up the locally stored copy.
                if (project.isWebProject()) {
                    project.printboxUuid?.let { printboxUuid ->
                        val progressDialog = DialogState.ShowProgressDialog(
                            message = context.getString(R.string.order_details_processing_duplicate)
                        )
                        Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }

                        viewModelScope.launch {
                            duplicateWebProject(printboxUuid)
                        }
                    } ?: run {
                        // A web project without a uuid cannot be duplicated. An Error is recorded
                        // to Firebase Crashlytics and a generic error dialog is shown. No progress
                        // dialog was posted on this path.
                        Error("project.printboxUuid is null when duplicating web order")
                            .let { exception -> com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(exception) }

                        val errorDialog = DialogState.ShowErrorDialog(
                            errorMessage = context.getString(R.string.dialog_error_general_message_something_went_wrong)
                        )
                        Handler(Looper.getMainLooper()).post { dialogLiveData.value = errorDialog }
                    }
                } else {
                    val progressDialog = DialogState.ShowProgressDialog(
                        message = context.getString(R.string.order_details_processing_duplicate)
                    )
                    Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }

                    viewModelScope.launch(Dispatchers.IO) {
                        duplicateLocalProject(project)
                    }
                }
            }
            is Action.ReOrderProject -> {
                val progressDialog = DialogState.ShowProgressDialog(
                    message = this@OrderDetailViewModel.getApplication<Application>().getString(R.string.order_processing_reorder))
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }
                val project = action.project

                // There are three reorder routes: Dorviria by product code, PCP by product code,
                // project id and design id, and any other project by a single project id.
                if (project.isDorviriaProject()) {
                    viewModelScope.launch(Dispatchers.IO) {
                        reorderDorviria(project)
                    }
                } else if (project.isPCPProject()) {
                    // A PCP reorder requires these fields. A null throws here, on the caller's
                    // thread, before any coroutine starts.
                    val productCode = project.productProperties!!.productCode!!
                    val projectId = project.projectId!!
                    // The product SKU is what gets passed as the design id.
                    val designId = project.productProperties!!.productSku!!

                    viewModelScope.launch(Dispatchers.IO) {
                        reorderPCP(productCode, projectId, designId)
                    }
                } else {
                    val originalProjectId = project.reorderedPbxDetail?.originalProjectId

                    // Prefer the original project id from reorderedPbxDetail when present
                    val reorderedId = if (project.reorderedPbxDetail != null && originalProjectId != null) {
                        originalProjectId
                    } else {
                        // Used when there is no reorderedPbxDetail or its originalProjectId is
                        // null. Example: a detail with originalProjectId 42 on a project with
                        // projectId 7 reorders 42, while no detail reorders 7.
                        project.projectId!!
                    }

                    viewModelScope.launch(Dispatchers.IO) {
                        reorderPbx(reorderedId)
                    }
                }
            }
            is Action.FixProject -> {
                val progressDialog = DialogState.ShowProgressDialog(
                    message = this@OrderDetailViewModel.getApplication<Application>().getString(R.string.projects_checking_your_project)
                )
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }
                // Set before launching, so navigateToEditor emits the for-result fix-mode event
                // with its default request code.
                isFixMode = true
                // Counts how many order projects are among the selected ids, for the analytics
                // event below.
                val affectedProductsCount = countMatchingProjects(ids = selectedProjectIds.value)
                order?.let { order ->
                    analyticsManager.reportOrderFixProjectEvent(order, affectedProductsCount)
                }
                viewModelScope.launch {
                    navigateToEditor(projectId = action.printboxUuid)
                }
                notificationManagerPB.notificationManager.cancel(200)
            }
            is Action.Refresh -> {
                // Only requires analyticsManager to be initialized
                analyticsManager
            }
        }
    }

    /** Shows [order] with the store's price settings. */
    @JvmName("showOrder")
    private fun setOrder(order: ApOrder) {
        val preferences = userRepository.sharedPreferenceManager
        // A null country code or currency becomes an empty string, so Loaded always carries
        // non-null text.
        viewState.value = ViewState.Loaded(order, preferences.countryCode ?: "", preferences.currency ?: "", preferences.currencyDecimalPlaces)
    }

    /** The order's projects whose upload queue has not finished (a finished queue has STATUS_COMPLETED). */
    private fun getIncompleteBatchedQueueProjectIdListForOrderedProject() {
        // Projects without a uuid are dropped, and a uuid with no stored queue counts as complete.
        // Example: a in progress, b at STATUS_COMPLETED and c with no queue give [a].
        val incomplete = order?.projects?.mapNotNull { it.printboxUuid }
            ?.filter { id -> queueRepository.getBatchedQueue(id)?.let { it.status != BatchedQueue.STATUS_COMPLETED } ?: false }
        // Called on IO; assigning a StateFlow value from a background thread is allowed. A null
        // order or null projects gives an empty list.
        projectIds.value = ArrayList(incomplete.orEmpty())
    }

    /** Opens the project stored on this device in the editor: to fix it in fix mode, else to view it. */
    private fun navigateToEditor(projectId: String) {
        val event = when {
            // Both callers launch on viewModelScope without a dispatcher, so this local lookup
            // runs on its main dispatcher.
            projectListingRepository.getLocalProject(projectId) == null -> null
            isFixMode -> NavigationEvent.StartEditorActivityForResultInFixMode(projectId)
            else -> NavigationEvent.StartEditorActivityInViewMode(projectId)
        }
        val dialog = if (event == null) {
            DialogState.ShowErrorDialog(getApplication<Application>().getString(R.string.dialog_error_general_message_something_went_wrong))
        } else {
            DialogState.DismissDialog
        }
        // The dialog is set before the navigation in one posted block, so the progress dialog
        // closes in the same main-thread pass that starts the editor.
        Handler(Looper.getMainLooper()).post {
            dialogLiveData.value = dialog
            event?.let { navigationLiveData.value = it }
        }
    }

    private suspend fun duplicateWebProject(printboxUuid: String) {
        // With no user this returns without calling showResult, so no dialog or navigation update
        // follows.
        val user = userRepository.getUser() ?: return
        showResult(projectListingRepository.duplicateWebProjectFromApi(user, userRepository.sharedPreferenceManager.store, printboxUuid))
    }

    private suspend fun duplicateLocalProject(project: ApOrder.Project) {
        val user = userRepository.getUser() ?: return
        // Null when the uuid is null or the project is not stored locally. That null is passed on
        // to duplicateProjectFromApi as it is.
        val localProject = project.printboxUuid?.let { projectListingRepository.getLocalProject(it) }
        showResult(projectListingRepository.duplicateProjectFromApi(localProject, user, userRepository.sharedPreferenceManager.store))
    }

    private suspend fun reorderDorviria(project: ApOrder.Project) {
        // A missing Dorviria product code posts a generic error dialog and stops. Otherwise the
        // user is passed as fetched, without the null check the other paths make.
        val productCode = project.dorviria?.productCode ?: run {
            val errorDialog = DialogState.ShowErrorDialog(getApplication<Application>().getString(R.string.dialog_error_general_message_something_went_wrong))
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = errorDialog }
            return
        }
        showResult(dorviRiaRepository.addDorviriaToCart(userRepository.getUser(), productCode))
    }

    private suspend fun reorderPCP(productCode: String, projectId: Int, designId: String) {
        // As in reorderPbx, a missing user stops quietly before the repository call.
        val user = userRepository.getUser() ?: return
        showResult(orderRepository.reorderPcp(user, productCode, projectId, designId))
    }

    private suspend fun reorderPbx(projectId: Int) {
        val user = userRepository.getUser() ?: return
        showResult(orderRepository.reorderPbx(user, projectId))
    }

    /** A duplicate or reorder that succeeded closes the dialog and goes back; a failure shows its error. */
    private fun showResult(result: ApiResult<*>) {
        // Posted because callers run on both IO and main. Loading only dismisses the dialog and
        // never navigates back.
        Handler(Looper.getMainLooper()).post {
            when (result) {
                is ApiResult.Success -> {
                    dialogLiveData.value = DialogState.DismissDialog
                    navigationLiveData.value = NavigationEvent.GoBack
                }
                is ApiResult.Failure -> dialogLiveData.value = DialogState.ShowErrorDialog(result.errors)
                ApiResult.Loading -> dialogLiveData.value = DialogState.DismissDialog
            }
        }
    }

    /**
     * Each subclass matches one branch of handleAction, and the data it carries is all that branch
     * needs besides stored state.
     */
    sealed class Action {
        data class SetOrder(val order: ApOrder) : Action()
        data class ViewProject(val printboxUuid: String) : Action()
        data class ReOrderProject(val project: ApOrder.Project) : Action()
        data class DuplicateProject(val project: ApOrder.Project) : Action()
        data class TrackItem(val project: ApOrder.Project) : Action()
        data class FixProject(val printboxUuid: String) : Action()
        object Refresh : Action()
    }

    sealed class ViewState {
        object Loading : ViewState()
        /**
         * Carries the order with the stored country, currency and decimal-place settings, so the
         * view can format prices.
         */
        data class Loaded(
            val order: ApOrder,
            val countryCode: String,
            val currency: String,
            val currencyDecimalPlaces: Long
        ) : ViewState()
    }

    sealed class DialogState {
        data class ShowDialog(val title: String, val message: String) : DialogState()
        /**
         * The message may be null, because it comes straight from an ApiResult failure.
         */
        data class ShowErrorDialog(val errorMessage: String?) : DialogState()
        /**
         * Every use here sets only the message and leaves the title at its null default.
         */
        data class ShowProgressDialog(val title: String? = null, val message: String?) : DialogState()
        object DismissDialog : DialogState()
    }

    sealed class NavigationEvent {
        object GoBack : NavigationEvent()
        object CloseScreen : NavigationEvent()
        data class StartSimpleWebViewActivity(val urlString: String, val title: String) : NavigationEvent()
        /**
         * navigateToEditor never passes a request code, so fix-mode launches always use this
         * default.
         */
        data class StartEditorActivityForResultInFixMode(val projectId: String, val requestCode: Int = 99) : NavigationEvent()
        data class StartEditorActivityInViewMode(val projectId: String) : NavigationEvent()
    }

}
