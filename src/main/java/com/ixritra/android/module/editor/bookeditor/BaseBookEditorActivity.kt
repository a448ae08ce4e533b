/*
 * Hosts the editing screen for one book project and drives its save and checkout flow. onCreate
 * reads the project id and mode flags from the intent and has the subclass build the view model.
 * It then loads the project and shows either the editor or an error dialog that closes the screen.
 * Toolbar actions, back presses and the checkout chain (validateAndProceed,
 * checkProjectNameAndProceed, saveProjectAndProceed) all run saveProject on a background thread,
 * and results come back through the LiveData wired in observeViewModel. View-model flags such as
 * isValidating and hasSaveTaskRunning are shared state that block repeated validation and decide
 * whether onPause saves on its own.
 */
package com.ixritra.android.module.editor.bookeditor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.core.shared.feature.editor.event.EventObserver
import app.core.shared.ui.MessageDialogFragment.OnButtonDialogClickListener
import app.core.shared.ui.MessageDialogFragment.OnNegativeButtonDialogClickListener
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.getEditorType
import com.ixritra.android.data.model.hasValidWorkspaces
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.module.editor.getQueueItemsForPhotoSource
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.upgradeablecomponents.SelectUpgradeableComponentActivity
import com.ixritra.android.service.QueueManagerService
import android.view.View
import logging.Logger
import kotlin.concurrent.thread
import com.ixritra.android.shared.CustomDialogFragment

/**
 * T is the view model each subclass supplies; its setupViewModel must assign bookEditorViewModel,
 * because onCreate reads it on the very next line.
 */
abstract class BaseBookEditorActivity<T : BaseBookEditorViewModel> : BaseActivity() {

    /**
     * Read from "extra_voucher_code" and null when absent; it is used only when the upgrade lookup
     * succeeds and SelectUpgradeableComponentActivity is launched.
     */
    private var voucherCode: String? = null

    /**
     * Set in onCreate from the "project_id" extra; the !! there makes a missing extra throw
     * instead of leaving this unset.
     */
    lateinit var projectId: String
    /**
     * True when fragments were already attached at creation; in that case setupViewModel is never
     * called, so onCreateOptionsMenu checks this before touching the view model.
     */
    private var hasBackStack: Boolean = false
    /**
     * Preview mode from "extra_is_view_mode", defaulting to false; it selects the save menu and
     * the preview title, lets back exit without a dialog, and turns off the onPause save.
     */
    protected var isViewMode: Boolean = false
    /**
     * Read from "EXTRA_IS_NEW_PROJECT", defaulting to true when the extra is absent.
     */
    protected var isNewProject: Boolean = true

    /**
     * Stays unassigned on the hasBackStack path, which is why onPause, the request-102 result and
     * the error dialog check isInitialized first.
     */
    lateinit var bookEditorViewModel: T
        @VisibleForTesting set

    /** Sets bookEditorViewModel, as each editor's setupViewModel hands it its view model. */
    @JvmName("assignBookEditorViewModel")
    fun setBookEditorViewModel(viewModel: T) {
        bookEditorViewModel = viewModel
    }

    /** The view model under the name the calendar editors hand it in by. */
    var viewModel: T
        get() = bookEditorViewModel
        set(value) { bookEditorViewModel = value }

    /**
     * The JVM name is changed because the lateinit property projectId already generates a
     * getProjectId() getter, and two methods with that signature would clash.
     */
    @JvmName("projectIdOfEditor")
    fun getProjectId() = projectId

    /** A message with an OK button, as the booklet and simple book editors show their checks. */
    fun showAlertDialog(title: String, message: String, isCancelable: Boolean = true) =
        showMessageDialog(title = title, message = message, positiveButtonText = getString(R.string.ok_got_it), isCancellable = isCancelable)

    /**
     * Shows an OK-only dialog by way of showAlertDialog; the cancelable flag is passed through
     * unchanged.
     */
    fun showMessageDialog(title: String, message: String, cancelable: Boolean) = showAlertDialog(title, message, cancelable)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets vector drawables be used from resources through the compat layer on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        intent?.apply {
            projectId = getStringExtra("project_id")!!
            isNewProject = getBooleanExtra("EXTRA_IS_NEW_PROJECT", true)
            isViewMode = getBooleanExtra("extra_is_view_mode", false)
            voucherCode = getStringExtra("extra_voucher_code")
        }

        // Fragments already attached on creation mean the editor cannot be resumed; show the error dialog instead
        supportFragmentManager.apply {
            hasBackStack = (fragments.size > 0)
        }

        if (hasBackStack) {
            dismissAppDialog()
            showProjectErrorDialog()
        } else {
            setupViewModel()
            bookEditorViewModel.loadProject(projectId)
            val isEditable = bookEditorViewModel.isEditable
            // The editor is built only for an editable project that has valid workspaces. An
            // editable project that fails the workspace check is marked invalid first; a
            // non-editable one goes straight to the error dialog without being marked.
            if (isEditable && (bookEditorViewModel.currentProject.hasValidWorkspaces())) {
                initViews(savedInstanceState)
                observeViewModel()
            } else {
                if (isEditable) {
                    bookEditorViewModel.setProjectAsInvalid()
                }
                dismissAppDialog()
                showProjectErrorDialog()
            }
        }
    }

    /**
     * With a back stack or a non-editable project the menu is cleared. Otherwise view mode gets
     * save, isOnlyFlushDesign gets next, and every other case gets add-to-cart. The method returns
     * true in all cases.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (hasBackStack) {
            menu?.clear()
        } else {
            if (!bookEditorViewModel.isEditable) {
                menu?.clear()
            } else if (isViewMode) {
                menuInflater.inflate(R.menu.menu_save, menu)
            } else if (bookEditorViewModel.isOnlyFlushDesign) {
                menuInflater.inflate(R.menu.menu_next, menu)
            } else {
                menuInflater.inflate(R.menu.menu_add_to_cart, menu)
            }
        }
        return true
    }

    /**
     * A repeated click returns false so it is not consumed; every other branch, including unknown
     * items, returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when {
        isRepeatedClick(item) -> false
        // updateWorkspaces runs first so queueItems reflects the current pages. With items queued,
        // the save and the service start run off the main thread, and the service gets a new
        // ArrayList copy before the shared list is cleared. With an empty queue the progress
        // dialog is dismissed and nothing is saved.
        item?.itemId == R.id.action_save -> {
            showProgressDialog(title = null, message = getString(R.string.dialog_message_saving_your_project))
            bookEditorViewModel.updateWorkspaces()
            if(bookEditorViewModel.queueItems.isNotEmpty()){
                thread {
                    bookEditorViewModel.saveProject()
                    ContextCompat.startForegroundService(this, QueueManagerService.getStartQueueIntent(this, projectId, ArrayList(bookEditorViewModel.queueItems)))
                    bookEditorViewModel.queueItems.clear()
                }
            } else {
                dismissAppDialog()
            }
            true
        }
        item?.itemId == R.id.action_next -> {
            // isValidating is already true while a check or checkout is under way, so a second tap
            // does nothing.
            if (!bookEditorViewModel.isValidating)
                validateAndProceed()

            true
        }
        item?.itemId == R.id.action_add_to_cart -> {
            if (!bookEditorViewModel.isValidating)
                validateAndProceed()

            true
        }
        // The toolbar up button goes through onBackPressed, so it gets the same exit confirmation.
        item?.itemId == android.R.id.home -> {
            this@BaseBookEditorActivity.onBackPressed()
            true
        }
        else -> true
    }

    /**
     * Outside view mode, exiting always asks for confirmation; a non-null customerCode only
     * switches to the text warning that the promo will be removed. View mode exits directly.
     */
    override fun onBackPressed() {
        when {
            !isViewMode && bookEditorViewModel.customerCode != null -> {
                val title = getString(R.string.dialog_title_promo_remove_exit_project)
                val message =
                    getString(R.string.dialog_promo_remove_exit_project_message)
                val positiveButton = getString(R.string.general_yes_im_sure)
                val negativeButton = getString(R.string.general_no)

                showMessageDialog(
                    title = title,
                    message = message,
                    positiveButtonText = positiveButton,
                    positiveButtonListener = object : OnButtonDialogClickListener {
                        override fun onButtonDialogClick(dialogFragment: AppCompatDialogFragment) {
                            dialogFragment.dismiss()
                            showProgressDialog(title = null, message = getString(R.string.dialog_message_saving_your_project))
                            prepareForSave()
                            // The flag is set before the thread starts, so the onPause that
                            // follows leaving the screen skips its own synchronous save.
                            bookEditorViewModel.hasSaveTaskRunning = true
                            thread {
                                bookEditorViewModel.saveProject()
                                bookEditorViewModel.notifySaveCompleted()
                            }
                        }
                    },
                    negativeButtonText = negativeButton
                )
            }
            !isViewMode -> {
                val title = getString(R.string.dialog_title_exit_project)
                val message = getString(R.string.dialog_title_exit_project_message)
                val positiveButton = getString(R.string.general_yes_im_sure)
                val negativeButton = getString(R.string.general_no)

                showMessageDialog(
                    title = title,
                    message = message,
                    positiveButtonText = positiveButton,
                    positiveButtonListener = object : OnButtonDialogClickListener {
                        override fun onButtonDialogClick(dialogFragment: AppCompatDialogFragment) {
                            dialogFragment.dismiss()
                            showProgressDialog(title = null, message = getString(R.string.dialog_message_saving_your_project))
                            prepareForSave()
                            bookEditorViewModel.hasSaveTaskRunning = true
                            thread {
                                bookEditorViewModel.saveProject()
                                bookEditorViewModel.notifySaveCompleted()
                            }
                        }
                    },
                    negativeButtonText = negativeButton
                )

            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Every result first unblocks the view. Request 101 is ProjectNameActivity, started by
     * checkProjectNameAndProceed. Request 102 is SelectUpgradeableComponentActivity, started by
     * the upgrade observer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        unblockView()
        when (requestCode) {
            101 -> {
                // On OK the view is blocked again, the returned name is applied if present, and
                // the checkout save runs. Any other result clears isValidating so next or
                // add-to-cart can be tapped again.
                if (resultCode == Activity.RESULT_OK) {
                    blockView()
                    val projectName = data?.getStringExtra("extraProjectNameReturned")
                    if (projectName != null)
                        bookEditorViewModel.setProjectName(projectName)

                    saveProjectAndProceed()
                } else {
                    unblockView()
                    bookEditorViewModel.isValidating = false
                }
            }
            102 -> {
                // Only a cancel clears isValidating here; other results leave it set.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (::bookEditorViewModel.isInitialized) {
                        bookEditorViewModel.isValidating = false
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        super.onPause()
        // The automatic save runs only when no save is already running, no validation is in
        // progress, no offer was upgraded and none of the greeting card, photoprint or booklet
        // edit flags is set. Unlike the other paths, it calls saveProject on the main thread.
        if (::bookEditorViewModel.isInitialized && !bookEditorViewModel.hasSaveTaskRunning && !bookEditorViewModel.isValidating && !bookEditorViewModel.isOfferUpgraded &&
            !bookEditorViewModel.hasEditedGreetingCard && !bookEditorViewModel.hasEditedPhotoprint && !bookEditorViewModel.hasEditedBooklet) {
            if (bookEditorViewModel.currentProject.hasValidWorkspaces() && !isViewMode) {
                prepareForSave()
                bookEditorViewModel.saveProject()
            }
        }
    }

    override fun onLeave() {
        // Marks the project list for reload before the base class handles leaving.
        bookEditorViewModel.getProjectsLiveDataModel().state.reloadRequired = true
        super.onLeave()
    }

    /**
     * Subclasses must call this, since it sets the content view that setupLayout and
     * bookEditorViewBlocker depend on. The title is preview in view mode, edit prints for a
     * PhotoPrint project, and arrange pages otherwise.
     */
    @CallSuper
    internal open fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_book_editor)
        setupToolbar(true)
        setupLayout()
        if (isViewMode) {
            setToolbarTitle(getString(R.string.editor_preview_project))
        } else {
            if (bookEditorViewModel.currentProject.getEditorType() == EditorType.BasicEditor.PhotoPrint) {
                setToolbarTitle(getString(R.string.editor_edit_prints))
            }else {
                setToolbarTitle(getString(R.string.editor_arrange_pages))
            }

        }
    }

    @CallSuper
    @VisibleForTesting
    internal open fun observeViewModel() {
        // Events from the view model are handled by an EventObserver bound to this activity.
        bookEditorViewModel.eventLiveDataModel.mutableEvent.observe(this, EventObserver(this))

        // The dialog is dismissed on every emission. An error clears isValidating so the user can
        // retry. Success flags the project list for refresh and opens MainActivity with the
        // argument 3.
        bookEditorViewModel.cartRepository.checkoutStatusLiveData.observe(this, Observer {
            dismissAppDialog()
            when (it?.status) {
                Resource.Status.ERROR -> {
                    bookEditorViewModel.isValidating = false
                    showErrorDialog(it.message)
                }
                881 -> {
                    showServiceUnavailableDialog(it.message)
                }
                Resource.Status.SUCCESS -> {
                    bookEditorViewModel.getProjectsLiveDataModel().state.refreshData = true
                    val intent =
                        MainActivity.getStartIntent(this@BaseBookEditorActivity, 3)
                    startActivity(intent)
                }
            }
        })

        // On success the component picker opens under request code 102, and its cancel result is
        // handled in onActivityResult. An error clears isValidating like the checkout error does.
        bookEditorViewModel.upgradeableComponentRepository.componentUpgradeLiveData.observe(this, Observer {
            when (it?.status) {
                Resource.Status.ERROR -> {
                    bookEditorViewModel.isValidating = false
                    showErrorDialog(it.message)
                }
                Resource.Status.SUCCESS -> {
                    startActivityForResult(
                            SelectUpgradeableComponentActivity.getStartIntentWithCode(this, projectId, this@BaseBookEditorActivity.voucherCode, bookEditorViewModel.customerCode),
                            102)
                    dismissAppDialog()
                }
            }
        })
    }

    @VisibleForTesting
    internal fun showProjectErrorDialog() {
        showMessageDialog(
            getString(R.string.general_error),
            getString(R.string.dialog_error_contact_support),
            false,
            getString(R.string.general_close),
            object : OnButtonDialogClickListener {
                override fun onButtonDialogClick(dialogFragment: AppCompatDialogFragment) {
                    dialogFragment.dismiss()
                    if (this@BaseBookEditorActivity::bookEditorViewModel.isInitialized) {
                        bookEditorViewModel.hasSaveTaskRunning = true
                    }
                    finish()
                }
            },
            false
        )
    }

    abstract fun prepareForSave()

    /**
     * The view is blocked and isValidating is set before branching. They are cleared by the
     * request-101 result or by the error branches of the observers.
     */
    fun checkProjectNameAndProceed() {
        blockView()
        bookEditorViewModel.isValidating = true
        if (bookEditorViewModel.hasProjectName()) {
            saveProjectAndProceed()
        } else {
            val intent = Intent(this, ProjectNameActivity::class.java)
                .apply {
                    putExtra("projectId", projectId)
                }
            startActivityForResult(intent, 101)
        }
    }

    /**
     * prepareForSave runs on the calling thread, then saveProject and notifySaveCompleted run in
     * that order on a background thread.
     */
    @VisibleForTesting
    fun saveProjectAndProceed() {
        showProgressDialog(
            title = getString(R.string.dialog_title_loading),
            message = getString(R.string.dialog_message_processing_project)
        )
        prepareForSave()
        thread {
            bookEditorViewModel.saveProject()
            bookEditorViewModel.notifySaveCompleted()
        }
    }

    @VisibleForTesting
    fun showEmptyPagesDialog(lowResImageCount: Int, missingPagesCount: Int) {
        var message = ""
        if (lowResImageCount > 0)
            message += resources.getQuantityString(
                R.plurals.editor_lowres_count,
                lowResImageCount,
                lowResImageCount
            )
        if (missingPagesCount > 0) {
            message += resources.getQuantityString(
                R.plurals.editor_there_are_empty_page,
                missingPagesCount,
                missingPagesCount
            )
        }
        message += getString(R.string.editor_are_you_sure_want_to_proceed)

        val title = getString(R.string.editor_did_you_miss_something)
        val positiveButton = getString(R.string.editor_let_me_fix_it)
        val negativeButton = getString(R.string.editor_all_good)

        // Let me fix it scrolls to the first queued page, if there is one, and always resets the
        // list afterwards.
        val positiveButtonListener = object : OnButtonDialogClickListener {
            override fun onButtonDialogClick(dialogFragment: AppCompatDialogFragment) {
                dialogFragment.dismiss()
                bookEditorViewModel.run {
                    if (workspacePageToScrollTo.size > 0) {
                        val page = workspacePageToScrollTo.first()
                        // Posted to the main looper so the LiveData value is set on the main
                        // thread after the dialog closes.
                        Handler(Looper.getMainLooper()).post { scrollToWorkspacePage.value = page }
                    }
                    workspacePageToScrollTo = ArrayList()
                }
            }
        }
        // All good skips the warnings and continues through proceedToSave.
        val negativeButtonListener = object : OnNegativeButtonDialogClickListener {
            override fun onNegativeButtonDialogClick(dialogFragment: AppCompatDialogFragment) {
                dialogFragment.dismiss()
                proceedToSave()
            }
        }

        showMessageDialog(
            title = title,
            message = message,
            positiveButtonText = positiveButton,
            positiveButtonListener = positiveButtonListener,
            negativeButtonText = negativeButton,
            negativeButtonListener = negativeButtonListener,
            isCancellable = true
        )
    }

    fun unblockView() {
        Logger.debug("View Unblocked")
        // The safe call allows for a null view, for example when initViews never ran.
        bookEditorViewBlocker?.apply {
            isClickable = false
            isFocusable = false
        }
    }

    fun blockView() {
        Logger.debug("View Blocked")
        bookEditorViewBlocker.isClickable = true
        bookEditorViewBlocker.isFocusable = true
    }

    /**
     * Overridable hook for continuing past the warnings; the default goes on to the project-name
     * check.
     */
    open fun proceedToSave() {
        checkProjectNameAndProceed()
    }

    /**
     * Checks run in order: Instagram downloads first, then empty or low-res pages, and only then
     * the name check and save. Example: three Instagram items, one of them not a
     * DownloadQueueItem, give (1, 3), so the unfinished-downloads message is shown and nothing
     * proceeds.
     */
    open fun validateAndProceed() {
        bookEditorViewModel.updateWorkspaces()

        val lowResImageCount = bookEditorViewModel.lowResImageCount
        val missingPagesCount = bookEditorViewModel.getUnFinishedPages()
        val instagramItemsResult = getQueueCounts()

        if (instagramItemsResult.first != instagramItemsResult.second) {
            showMessageDialog(
                    title = "",
                    message = String.format(getString(R.string.editor_unfinished_instagram_downloads), instagramItemsResult.first, instagramItemsResult.second),
                    positiveButtonText = getString(R.string.ok_got_it)
            )
        } else if (missingPagesCount > 0 || lowResImageCount > 0) {
            showEmptyPagesDialog(lowResImageCount, missingPagesCount)
        } else {
            checkProjectNameAndProceed()
        }
    }

    // first: Instagram queue items that are not download items, second: all Instagram queue items
    fun getQueueCounts(): Pair<Int, Int> {
        // Only this project's items with PhotoSource.INSTAGRAM are counted; an empty list gives
        // (0, 0), which passes the check in validateAndProceed.
        val queueRepository = bookEditorViewModel.queueRepository
        val queueItemList = queueRepository.getQueueItemsForPhotoSource(projectId, PhotoSource.INSTAGRAM)

        var errorCount = 0
        var queueItemCount = 0

        for (item in queueItemList) {
            if (item !is DownloadQueueItem) errorCount++
            queueItemCount++
        }

        return Pair(errorCount, queueItemCount)
    }

    /**
     * Must assign bookEditorViewModel, because onCreate calls loadProject right after it.
     */
    abstract override fun setupViewModel()

    /** The view laid over the editor while a save runs, so that it takes no touches. */
    private val bookEditorViewBlocker get() = findViewById<View>(R.id.bookEditorViewBlocker)

    /**
     * Called from initViews after the content view and toolbar are set.
     */
    internal abstract fun setupLayout()

    /** The Instagram queue counts (see getQueueCounts), read as a value. */
    @get:JvmName("queueCountsNow") val queueCounts get() = getQueueCounts()

    /**
     * Same as showProgressDialog, under the name some editors use.
     */
    fun showLoadingDialog(title: String?, message: String?) = showProgressDialog(title, message)

    /** An offer: its picture, title, message and price, with a button to take it and one to decline it. */
    fun showDialog(
        title: String?, message: String?, currentPrice: String?,
        positiveButtonText: String? = null, positiveAction: CustomDialogFragment.OkayListener? = null,
        negativeButtonText: String? = null, negativeAction: CustomDialogFragment.CancelListener? = null,
        imageUrl: String? = null
    ) {
        // A new fragment is built on each call and shown with the tag "upsell"; showUpsell is
        // always set to true.
        CustomDialogFragment().apply {
            showUpsell = true
            this.title = title
            this.message = message
            this.currentPrice = currentPrice
            okayButtonText = positiveButtonText
            okayListener = positiveAction
            cancelButtonText = negativeButtonText
            cancelListener = negativeAction
            this.imageUrl = imageUrl
        }.show(supportFragmentManager, "upsell")
    }

    /**
     * Saves the project and then starts the queue service for a new project, both on a background
     * thread and with no progress dialog.
     */
    fun startQueueServiceForNewProject() {
        thread {
            bookEditorViewModel.saveProject()
            ContextCompat.startForegroundService(this, QueueManagerService.getStartIntentForNewProject(this, projectId))
        }
    }
}
