/*
 * Runs the slide editor for a single-canvas project: it reads the project id and new-project flag
 * from the launching intent, sets up the view model, and rebuilds the slide pager whenever the
 * observed slide list changes. The first slide update of a new project saves it and starts
 * QueueManagerService on a worker thread, and isNewProject then stays false. The toolbar action
 * checks the slides and download queue, then shows a blocking notice, a proceed-or-fix warning, or
 * saves and proceeds. Back asks for confirmation, then saves on a worker thread.
 */
package com.ixritra.android.module.editor.slideeditor.singlecanvas

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.ixritra.android.R
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.PhotoSource
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.service.QueueManagerService

import app.core.main.ViewIds
import app.common.base.dialogs.callbacks.DialogClickListener
import app.common.base.modules.editing.slides.DismissClickListener
import app.common.base.modules.editing.slides.ProceedClickListener
import app.common.base.modules.editing.slides.canvas.SlidePagerAdapter
import app.common.base.modules.editing.slides.canvas.SlideShuffleAdapter
import app.common.base.modules.editing.slides.canvas.listener.SlideEditorCallback

import kotlin.concurrent.thread
import com.ixritra.android.data.model.checkIfImageComponentsAreHighResolution
import com.ixritra.android.module.editor.slideeditor.getQueueItems
import com.ixritra.android.module.editor.slideeditor.newIntent

class SingleCanvasSlideEditorActivity
    : BaseSlideEditorActivity<SingleCanvasSlideEditorViewModel>(), SlideEditorCallback {

    // Set only from the intent in observeViewModel; if the intent is null, setupProject reads it
    // uninitialised and throws.
    private lateinit var projectId: String

    // Starts true and stays true when the intent lacks the extra. initPhotoTray sets it to false
    // the first time the view model has a project id, so the save and service start run at most
    // once per activity instance.
    private var isNewProject = true

    override fun initSlideData() {
        viewModel = ViewModelProvider(this).get(
            SingleCanvasSlideEditorViewModel::class.java
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        intent?.let {
            // Null-safe on intent, so both fields keep their defaults when there is no intent.
            projectId = it.getStringExtra(EXTRA_PROJECT_ID)
            isNewProject = it.getBooleanExtra(EXTRA_IS_NEW_PROJECT, true)
        }
        // The project is set up before the theme layout loads.
        viewModel.setupProject(projectId)
        viewModel.loadThemeLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This only sees the intent value if observeViewModel ran during super.onCreate; otherwise
        // isNewProject still holds true and the reload is skipped.
        if(!isNewProject){
            viewModel.prepareLayout()
            viewModel.reloadSlides()
        }
    }

    override fun initPhotoTray() {

        // Each non-null emission replaces the pager adapter and resets the shuffle list and pager,
        // so the page count follows the current slide list.
        viewModel.slideHelper.slidesLiveData.observe(this, Observer { slides ->
            slides?.let {
                setPagerAdapter(SlidePagerAdapter(supportFragmentManager, slides.size))
                setupShuffleRecyclerView()

                setupViewPager()
                if (isNewProject) {
                    // If projectId is still null, the flag stays true and the save is tried again
                    // on the next emission.
                    viewModel.projectId?.let { pid ->
                        isNewProject = false
                        // Save the new project and start the queue service in the background
                        thread {
                            viewModel.saveProject()
                            // Inside thread, this refers to the activity, because the lambda has
                            // no receiver of its own.
                            val serviceIntent = QueueManagerService.newIntent(this, pid)
                            ContextCompat.startForegroundService(this@SingleCanvasSlideEditorActivity, serviceIntent)
                        }
                    }
                }
                // Makes the system call onPrepareOptionsMenu again, so action visibility follows
                // the new slide state.
                invalidateOptionsMenu()
            }
        })
    }

    override fun prepareShuffleAdapter() {
        shuffleAdapter = SlideShuffleAdapter(viewModel)
    }

    override fun onShuffleItemSelected(position: Int) {
        // The adapter's second argument here is the selected position, whereas initPhotoTray
        // passes the slide count.
        setPagerAdapter(SlidePagerAdapter(supportFragmentManager, position))
    }

    override fun onPageChanged(position: Int) {}

    override fun updatePageState(position: Int, visible: Boolean) {}

    override fun startAddPhotoFlow(selectedPhotosReferenceKey: String) {
        // Throws if the view model has no project id yet.
        val projectId = viewModel.projectId!!

        val intent = Intent(this, PhotoPickerActivity::class.java)
        intent.putExtra("projectId", projectId)
        intent.putExtra("selectedPhotosReferenceKey", selectedPhotosReferenceKey)

        intent.putExtra("ignorePhotoLimits", true)
        // Request code 10 identifies this picker result when it comes back.
        startActivityForResult(intent, 10)
    }

    override fun onBackAction() {
        val title = getString(R.string.dialog_title_exit_project)
        val message = getString(R.string.dialog_title_exit_project_message)
        val confirmTitle = getString(R.string.general_yes_im_sure)
        val cancelTitle = getString(R.string.general_no)
        showDialog(
            title, message, confirmTitle = confirmTitle,
            confirmListener = object : DialogClickListener {
                override fun onConfirm(dialogFragment: AppCompatDialogFragment) {
                    dialogFragment.dismiss()
                    showLoading(
                        null, getString(R.string.dialog_message_saving_your_project)
                    )
                    // The flag is set on the UI thread before the worker thread starts, so it is
                    // already set when saveProject runs.
                    viewModel.isSaveRequested = true
                    // Saving and proceeding run off the main thread. The loading dialog shown
                    // above stays up until something else removes it.
                    thread {
                        viewModel.saveProject()
                        viewModel.proceedAfterSave()
                    }
                }

            }, cancelTitle = cancelTitle
        )
    }

    override fun onDeletePhoto() {
        // Toggles the fragment each time, so two calls in a row return it to its earlier
        // visibility.
        setFragmentVisible(!isFragmentVisible)
    }

    override fun refreshSlideView() {
        // update page view
        getCurrentFragment()?.let {
            // Nothing is refreshed when there is no current fragment.
            it.updateBindings<androidx.databinding.ViewDataBinding>()
            pagerAdapter.notifyDataSetChanged()
        }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        // This editor hides the colour picker and always shows the shuffle strip, with its items
        // aligned to the start.
        findViewById<RecyclerView>(ViewIds.slideEditorColorPickerRecyclerView).visibility = View.GONE
        findViewById<TextView>(ViewIds.slideEditorAddPhotoTitle).text =
            getString(R.string.editor_add_photo)
        findViewById<TextView>(ViewIds.slideEditorDeletePhotoTitle).text =
            getString(R.string.editor_delete_photo)

        findViewById<AppCompatImageView>(ViewIds.slideEditorAddPhotoImageView).setImageResource(
            R.drawable.ic_add_blue
        )
        findViewById<AppCompatImageView>(ViewIds.slideEditorDeletePhotoImageView).setImageResource(
            R.drawable.ic_delete_blue
        )

        findViewById<LinearLayout>(ViewIds.editorShuffleLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.editorShuffleListContainer).gravity =
            Gravity.START

        findViewById<TextView>(ViewIds.photoAdjustmentTextView).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.photoAdjustmentTextView).text =
            getString(R.string.editor_tap_on_photo)
    }

    override fun showLowResWarning(lowResCount: Int) {
        // A count of 3 shows the pluralised text with 3 filled in; 0 or a negative count hides the
        // view.
        if (lowResCount > 0) {
            findViewById<TextView>(ViewIds.lowResTextview).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.lowResTextview).text =
                getString(R.string.editor_low_res, lowResCount)
        } else {
            findViewById<TextView>(ViewIds.lowResTextview).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only one of the two menus is inflated, so onPrepareOptionsMenu must handle either item
        // being absent.
        if (viewModel.isNextMode()) {
            menuInflater.inflate(R.menu.menu_next, menu)
        } else {
            menuInflater.inflate(R.menu.menu_add_to_cart, menu)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val shouldShowAction = viewModel.isActionVisible()
        // findItem returns null for the item from the menu that was not inflated, which is why the
        // safe calls are needed.
        val nextMenu = menu.findItem(R.id.action_next)
        //Handle visibility of toolbar buttons
        nextMenu?.isVisible = shouldShowAction

        val addtocart = menu.findItem(R.id.action_add_to_cart)
        addtocart?.isVisible = shouldShowAction
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A throttled tap returns false and does nothing.
        if (isClickThrottled(item)) return false
        when (item?.itemId) {
            R.id.action_next, R.id.action_add_to_cart -> {
                // While photo selection is running, the tap is ignored, but true is still
                // returned.
                if (!viewModel.isPhotoSelectionInProgress) {
                    // Slides are persisted before the counts below are read.
                    viewModel.persistSlides()
                    // Each slide's check runs before its components are counted. For example,
                    // slides with 1 and 2 low-resolution image components give 3.
                    val lowResCount =
                        viewModel.slideHelper.slides.sumBy { slide ->
                            slide.checkIfImageComponentsAreHighResolution(
                                viewModel.highResolutionOnly
                            )
                            slide.imageTypeComponents.count { component -> !component.isHighResolution }
                        }
                    val emptySlidesCount = viewModel.countEmptySlides(viewModel.slideHelper.slides)

                    val downloadQueueItems = viewModel.queueRepository.getQueueItems(
                        viewModel.projectId!!,
                        PhotoSource.INSTAGRAM
                    )

                    val numberOfDownloadQueueItems = downloadQueueItems.size
                    val numberOfCompleteDownloadQueueItems = downloadQueueItems.count { it is DownloadQueueItem }

                        if (numberOfDownloadQueueItems - numberOfCompleteDownloadQueueItems != numberOfDownloadQueueItems) {
                            showDialog(
                                "", String.format(getString(R.string.editor_unfinished_instagram_downloads), (numberOfDownloadQueueItems - numberOfCompleteDownloadQueueItems), numberOfDownloadQueueItems),
                                confirmTitle = getString(R.string.ok_got_it)
                            )
                        } else if (lowResCount > 0 || emptySlidesCount > 0) {
                            // Parts are joined in order: the low-resolution sentence, then the
                            // empty-page sentence, then the closing question. For 2 low-res photos
                            // and 0 empty pages, only the first and last parts appear.
                            var warning = ""
                            if (lowResCount > 0) {
                                warning += resources.getQuantityString(
                                    R.plurals.editor_lowres_count,
                                    lowResCount, lowResCount
                                )
                            }
                            if (emptySlidesCount > 0) {
                                warning += resources.getQuantityString(
                                    R.plurals.editor_there_are_empty_page,
                                    emptySlidesCount, emptySlidesCount
                                )
                            }
                            warning += getString(R.string.editor_are_you_sure_want_to_proceed)
                            // The confirm button only dismisses the dialog so the user can fix
                            // things. The cancel button continues through ProceedClickListener.
                            showDialog(
                                getString(R.string.editor_did_you_miss_something),
                                warning,
                                confirmTitle = getString(R.string.editor_let_me_fix_it),
                                confirmListener = DismissClickListener(),
                                cancelTitle = getString(R.string.editor_all_good),
                                cancelListener = ProceedClickListener(this),
                                autoDismissOnNo = true
                            )
                        } else {
                            // Reached only when there are no low-resolution photos and no empty
                            // slides.
                            saveProjectAndProceed()
                        }
                }
            }
            // The toolbar home button follows the same confirm-and-save path as back.
            android.R.id.home -> onBackAction()
        }
        // Every item that is not throttled is reported as handled, including ids this method does
        // not match.
        return true
    }

    companion object {

        private const val EXTRA_PROJECT_ID = "project_id"
        private const val EXTRA_IS_NEW_PROJECT = "EXTRA_IS_NEW_PROJECT"
        private const val EXTRA_VOUCHER_CODE = "extra_voucher_code"

        /**
         * Because isNewProject has a default but voucherCode after it does not, a caller that
         * omits isNewProject must pass voucherCode by name.
         */
        fun createIntent(
            context: Context, projectId: String,
            isNewProject: Boolean =true, voucherCode: String?
        ): Intent {
            val intent = Intent(context, SingleCanvasSlideEditorActivity::class.java)
            intent.putExtra(EXTRA_PROJECT_ID, projectId)
            intent.putExtra(EXTRA_IS_NEW_PROJECT, isNewProject)
            intent.putExtra(EXTRA_VOUCHER_CODE, voucherCode)
            return intent
        }
    }
}
