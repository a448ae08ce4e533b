/*
 * Drives a slide editor screen: an abstract activity that connects a pager of slide fragments, a
 * horizontal shuffle list of layouts and a photo tray to a view model of type T. Slide data,
 * adapters and page state are left to subclasses through abstract hooks. onCreate calls
 * observeViewModel, which runs initSlideData and initPhotoTray and then subscribes to repository
 * LiveData, before setupViews builds the views. User actions go to the view model, and its results
 * come back through the observers, which refresh the pages, patch the photo tray list in place, or
 * open the naming, upgradeable-component, cart and main screens. While work is pending, a blocker
 * view is flagged clickable and onClick drops every tap; saving and queue uploads run on worker
 * threads, and ResultObserver posts its dialogs back through handler.
 */
package com.ixritra.android.module.editor.slideeditor

import com.ixritra.android.util.safeLet

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.shared.main.data.event.ResultEvent
import app.shared.main.module.editor.slideeditor.PhotoDragListener
import app.shared.main.module.editor.slideeditor.PhotoTrayAdapter
import app.shared.main.module.editor.slideeditor.SlidePagerAdapter
import app.shared.main.module.editor.slideeditor.SlideShuffleAdapter
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.DownloadQueueItem
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.data.model.QueueItem
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.Slide
import com.ixritra.android.data.model.UploadQueueItem
import com.ixritra.android.data.model.hasValidWorkspaces
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.module.editor.ProjectNameActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.upgradeablecomponents.SelectUpgradeableComponentActivity
import com.ixritra.android.service.QueueManagerService
import com.ixritra.android.shared.DebounceClickListener
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.widgets.editor.EditorImageView
import app.core.main.ViewIds
import android.widget.LinearLayout
import android.widget.TextView
import com.ixritra.android.widgets.StatefulRecyclerView
import logging.Logger
import java.util.ArrayList
import java.util.Random
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * T is the view model type; viewModel and pagerAdapter are lateinit, so reading either before a
 * subclass assigns it throws.
 */
abstract class BaseSlideEditorActivity<T : BaseSlideEditorViewModel> :
    BaseActivity(), SlideShuffleAdapter.LayoutClickListener, PhotoTrayAdapter.Callback,
    View.OnClickListener, EditorImageView.Callback {

    /**
     * Assigned through setPagerAdapter; getCurrentFragment reads it, so any page lookup before
     * that throws.
     */
    lateinit var pagerAdapter: SlidePagerAdapter<*>
    /**
     * Built by the photoTrayUI observer on state 1; until then it is null and tray states 2 to 5
     * change nothing.
     */
    var photoTrayAdapter: PhotoTrayAdapter? = null
    var voucherCode: String? = null
    lateinit var viewModel: T
    var shuffleAdapter: SlideShuffleAdapter? = null
    /**
     * Created with the activity and bound to the looper of the thread that constructs it;
     * ResultObserver posts its dialogs through it.
     */
    val handler = Handler()
    /**
     * The setter is renamed on the JVM because its default name, setFragmentVisible(Boolean),
     * would clash with the function of that name below.
     */
    @set:JvmName("assignFragmentVisible")
    var isFragmentVisible = false
    /**
     * Set when onClick starts the add-photo flow; ResultObserver clears it on a failure result or
     * once the selected photos have been handled.
     */
    var isAddPhotoPending = AtomicBoolean(false)
    var isPaused = false
    /**
     * Created in setupViewPager and registered with the pager by restorePagerPosition.
     */
    var pageChangeListener: ViewPager.OnPageChangeListener? = null

    // The views of activity_slide_editor, looked up by their ids.
    val slideEditorViewBlocker: View get() = findViewById(ViewIds.slideEditorViewBlocker)
    /**
     * Each of these getters calls findViewById on every read, so none of them caches a view.
     */
    val slideEditorAddPhotoLayout: View get() = findViewById(ViewIds.slideEditorAddPhotoLayout)
    val slideEditorDeletePhotoLayout: View get() = findViewById(ViewIds.slideEditorDeletePhotoLayout)
    val editorShuffleLayout: LinearLayout get() = findViewById(ViewIds.editorShuffleLayout)
    val editorMainLayout: LinearLayout get() = findViewById(ViewIds.editorMainLayout)
    val slideEditorShuffleRecyclerView: RecyclerView get() = findViewById(ViewIds.slideEditorShuffleRecyclerView)
    val slideEditorColorPickerRecyclerView: RecyclerView get() = findViewById(ViewIds.slideEditorColorPickerRecyclerView)
    val slideEditorViewPager: ViewPager get() = findViewById(ViewIds.slideEditorViewPager)
    val photoAdjustmentTextView: TextView get() = findViewById(ViewIds.photoAdjustmentTextView)
    val slideEditorPhotoCollectionsRecyclerView: StatefulRecyclerView
        get() = findViewById(ViewIds.slideEditorPhotoCollectionsRecyclerView)
    val slideEditorPhotoCollectionsLayout: View get() = findViewById(ViewIds.slideEditorPhotoCollectionsLayout)

    /**
     * Must assign shuffleAdapter; setupShuffleRecyclerView reads it right after this call.
     */
    abstract fun prepareShuffleAdapter()

    abstract fun onShuffleItemSelected(itemPosition: Int)

    abstract fun initSlideData()

    abstract fun initPhotoTray()

    /**
     * Receives the id that onClick has already registered with addAddPhotosMap, after
     * isAddingPhotos and isAddPhotoPending are set.
     */
    abstract fun startAddPhotoFlow(photoId: String)

    /**
     * Called on page selection and after slide transactions, with the current fragment's
     * isSingleSlideLayout result.
     */
    abstract fun updatePageState(position: Int, isSingleSlide: Boolean)

    abstract fun onBackAction()

    abstract fun onDeletePhoto()

    abstract fun onPageChanged(position: Int)

    abstract fun refreshSlideView()

    /**
     * Order matters: the observers are set up before setupViews, and voucherCode is read from the
     * intent last. It is later passed to addProjectToCart and to
     * SelectUpgradeableComponentActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slide_editor)
        observeViewModel()
        setupViews(savedInstanceState)
        intent?.let { voucherCode = it.getStringExtra("extra_voucher_code") }
    }

    override fun onDestroy() {
        // Tells the view model first, while the activity has not yet run its base teardown.
        viewModel.onActivityDestroyed()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Auto-saves only when no flow owns the project: not already paused, no crop pending, no
        // explicit save requested, not leaving through back, not adding photos, and not marked
        // loaded. If any one of these flags is set, the save is skipped.
        if (!isPaused && !viewModel.isPhotoCropPending && !viewModel.isSaveRequired
            && !viewModel.isBackFlow && !viewModel.isAddingPhotos && !viewModel.isLoaded
        ) {
            viewModel.saveProject()
        }
    }

    /**
     * Handles the add-photo, delete and shuffle buttons; each is registered in setupViews with
     * this activity as its listener.
     */
    override fun onClick(view: View) {
        // A clickable blocker means a flow is in progress, so every click here is dropped until
        // unblockView runs.
        if (slideEditorViewBlocker.isClickable) return
        when (view) {
            slideEditorAddPhotoLayout -> {
                // Blocks further taps and pauses the current page before the picker starts;
                // onActivityResult unblocks for any result that arrives.
                blockView()
                setFragmentVisible(false)
                // A fresh random id for each add-photo request, registered in the view model's map
                // and handed to startAddPhotoFlow.
                val photoId = UUID.randomUUID().toString()
                viewModel.addAddPhotosMap(photoId)
                viewModel.isAddingPhotos = true
                isAddPhotoPending.set(true)
                startAddPhotoFlow(photoId)
            }
            slideEditorDeletePhotoLayout -> onDeletePhoto()
            editorShuffleLayout -> {
                shuffleAdapter?.let { adapter ->
                    if (adapter.dataSet.isEmpty() || adapter.dataSet.size == 1) return
                    val collection = adapter.dataSet
                    // All positions from 0 to size minus 1 as a mutable list, for example [0, 1,
                    // 2, 3] for four layouts.
                    val indices = listOf(0 until collection.size).flatten().toMutableList()
                    // Once every slide has been shown, start over from the current one
                    if (adapter.viewHistory.size == adapter.dataSet.size) {
                        // For example, with four layouts all seen and position 2 selected, the
                        // history becomes [2] and the candidates become [0, 1, 3].
                        adapter.viewHistory.clear()
                        adapter.viewHistory.add(adapter.currentSelectedPosition)
                    }
                    // Pick a random slide that has not been shown yet
                    indices.removeAll(adapter.viewHistory)
                    // Draws uniformly from what remains: with a history of [0, 2] out of four
                    // layouts, only 1 or 3 can come up.
                    val chosenIndex = indices[Random().nextInt(0 until indices.size)]
                    // onItemClick moves the adapter's selection; then the old and new rows are
                    // redrawn, the view model and pages follow, and the list scrolls to the new
                    // row.
                    adapter.onItemClick(chosenIndex, adapter.dataSet[chosenIndex])
                    adapter.notifyItemChanged(adapter.lastSelectedPosition)
                    adapter.notifyItemChanged(adapter.currentSelectedPosition)
                    viewModel.updateSelectedSlide(collection[chosenIndex])
                    refreshSlideView()
                    slideEditorShuffleRecyclerView
                        .smoothScrollToPosition(adapter.currentSelectedPosition)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Every result unblocks first; the 101 branch blocks again when it goes on to save.
        unblockView()
        when (requestCode) {
            // Request code 10: photo adding ends whatever the result, and a cancelled result may
            // still carry a new list size as a string extra.
            10 -> {
                viewModel.isAddingPhotos = false
                if (resultCode == Activity.RESULT_CANCELED && intent != null) {
                    intent.getStringExtra("selectedPhotoListSize")?.let {
                        viewModel.updatePhotoListSize(it)
                    }
                }
            }
            // Request code 69: only a successful result with data ends the pending crop, and the
            // pages refresh only when a project id exists.
            69 -> {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    viewModel.isPhotoCropPending = false
                    viewModel.handleCropPhotoResult(intent)
                    viewModel.projectId?.let {
                        refreshSlideView()
                    }
                }
            }
            // Result of the naming screen started by saveProjectAndProceed. On success, the
            // returned name, if any, is stored and the save runs with the view blocked; otherwise
            // the save request is dropped and the view stays usable.
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    blockView()
                    val returnProjectName = intent?.getStringExtra(
                        "extraProjectNameReturned"
                    )
                    returnProjectName?.let { viewModel.updateProjectName(it) }
                    saveProjectAndShowLoading()
                } else {
                    viewModel.isSaveRequired = false
                    unblockView()
                }
            }
            // Result of the screen opened by the loadUpgradeableComponentUI observer; a cancel
            // clears isSaveRequired, so later loadProjectUI results take neither the upgradeable
            // branch nor the cart branch.
            102 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    viewModel.isSaveRequired = false
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onBackPressed() {
        // Back handling is left entirely to the subclass; the base activity's onBackPressed is not
        // called.
        onBackAction()
    }

    override fun onPhotoChosen(photo: Photo?) {
        photo?.let { viewModel.startEditActivityWithPhoto(it) }
    }

    /**
     * Keeps the view model's selection in step with the page, then redraws the previously and
     * currently selected shuffle rows.
     */
    override fun onSlideChanged(slide: Slide, numberOfSlidesChanged: Int) {
        viewModel.updateSelectedSlide(slide)
        shuffleAdapter?.let { adapter ->
            adapter.notifyItemChanged(adapter.lastSelectedPosition)
            adapter.notifyItemChanged(adapter.currentSelectedPosition)
        }
    }

    override fun onDragPhotoToTray(imageComponent: ImageComponent) {
        // Resets the photo's crop before writing it back to its component and returning it to the
        // tray.
        safeLet(imageComponent.id, imageComponent.photo) { componentId, photo ->
            photo.resetCrop()
            viewModel.updatePhoto(photo, componentId)
            viewModel.addPhotoToPhotoTray(listOf(photo))
        }
    }

    fun unblockView() {
        Logger.debug("View Unblocked")
        // The blocker intercepts touches only while it is clickable and focusable; onClick also
        // checks its clickable flag.
        slideEditorViewBlocker.isClickable = false
        slideEditorViewBlocker.isFocusable = false
    }

    fun blockView() {
        Logger.debug("View Blocked")
        slideEditorViewBlocker.isClickable = true
        slideEditorViewBlocker.isFocusable = true
    }

    /**
     * Does nothing when no queue items are waiting.
     */
    fun addQueueItemsToService(projectId: String) {
        if (viewModel.queueItemsToAdd.isNotEmpty()) {
            // Runs on a worker thread: the project is saved first, then the service starts with a
            // copy of the pending items, and only then is the list cleared, so the list the
            // service receives stays intact.
            thread {
                viewModel.saveProject()
                ContextCompat.startForegroundService(
                    this, QueueManagerService.newInstance(
                        this, projectId, ArrayList(
                            viewModel.queueItemsToAdd
                        )
                    )
                )
                viewModel.queueItemsToAdd.clear()
            }
        }
    }

    /**
     * Starts the save flow with the view blocked: an existing edit saves at once, and a new
     * project first goes to the naming screen, whose result comes back as request 101.
     */
    fun saveProjectAndProceed() {
        blockView()
        viewModel.isSaveRequired = true
        if (viewModel.isEdit) {
            saveProjectAndShowLoading()
        } else {
            this.viewModel.projectId?.let { projectId ->
                val intent = Intent(this, ProjectNameActivity::class.java).apply {
                    putExtra("projectId", projectId)
                }
                startActivityForResult(intent, 101)
            }
        }
    }

    /**
     * Open so subclasses can add setup; this base version sets the toolbar, a short layout
     * transition on the main layout, click listeners, a horizontal color list and the pager
     * margin.
     */
    open fun setupViews(savedInstanceState: Bundle?) {
        showToolbar(true)
        val transition = LayoutTransition()
        transition.setDuration(
            this.resources.getInteger(R.integer.animation_very_short).toLong()
        )
        editorMainLayout.layoutTransition = transition
        toolbarTitle = getString(R.string.editor_title)
        slideEditorAddPhotoLayout.setOnClickListener(this)
        slideEditorDeletePhotoLayout.setOnClickListener(this)
        slideEditorColorPickerRecyclerView.setHasFixedSize(true)
        editorShuffleLayout.setOnClickListener(this)
        slideEditorColorPickerRecyclerView.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false
        )
        slideEditorViewPager.apply {
            this.pageMargin = this@BaseSlideEditorActivity.resources.getDimension(
                R.dimen.bookeditor_single_canvas_horizontal_total_margin
            ).toPx()
        }
        // Tapping the adjustment text hides it.
        photoAdjustmentTextView.setOnClickListener(object : DebounceClickListener() {
            override fun onDebouncedClick(view: View) {
                photoAdjustmentTextView.visibility = View.GONE
            }
        })
    }

    /**
     * A null shuffleAdapter leaves the list without items; setting the item animator to null turns
     * off change animations, so notifyItemChanged redraws rows without animating them.
     */
    fun setupShuffleRecyclerView() {
        prepareShuffleAdapter()
        shuffleAdapter?.adapterListener = this
        slideEditorShuffleRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        slideEditorShuffleRecyclerView.adapter = shuffleAdapter
        slideEditorShuffleRecyclerView.setHasFixedSize(true)
        slideEditorShuffleRecyclerView.itemAnimator = null
    }

    /**
     * Every observer is tied to this activity's lifecycle, so its callbacks arrive on the main
     * thread and only while the activity is started.
     */
    open fun observeViewModel() {
        initSlideData()
        initPhotoTray()
        viewModel.projectEditingRepository.loadProjectUI.observe(this, Observer {
            // Result code 1 is handled as a failure and 2 as a success; any other code does
            // nothing.
            val state = it?.getResultCode()
            if (state == 1) {
                Logger.error(it?.errorMessage ?: "There was a problem uploading project save")
                if (viewModel.isBackFlow) finish()
                else {
                    loadProjectErrorDialog(it?.errorMessage)
                    viewModel.isSaveRequired = false
                }
            } else if (state == 2) {
                if (viewModel.isBackFlow) finish()
                else {
                    // Outside the back flow, a success continues only when a save was requested:
                    // an editing project loads upgradeable components, and a project that is not
                    // being edited is added to the cart.
                    val isNewProject = !viewModel.isEditing && viewModel.isSaveRequired
                    if (viewModel.isEditing && viewModel.isSaveRequired) {
                        showLoading(
                            getString(R.string.dialog_title_loading), getString(
                                R.string.dialog_message_loading_upgradeables
                            )
                        )
                        viewModel.loadUpgradeableComponents()
                    } else if (isNewProject) {
                        showLoading(
                            getString(R.string.dialog_title_loading), getString(
                                R.string.editor_dialog_message_adding_to_cart
                            )
                        )
                        viewModel.addProjectToCart(voucherCode)
                    }
                }
            }
        })
        // ResultObserver, defined at the end of this class, handles the results of preparing the
        // selected photos.
        viewModel.selectedPhotosRepository.errorLoadingProject.observe(this, ResultObserver(this))
        viewModel.queueRepository.addQueueResultUI.observe(this, Observer { event ->
            if (event != null) {
                val queueItem = event.getContentIfNotHandledOrReturnNull()
                // Each queue result is consumed once. Only STATUS_COMPLETED is acted on.
                if (queueItem != null && event.getResultCode() == QueueItem.STATUS_COMPLETED) {
                    // A completed download updates the photo's location, and the pages refresh
                    // only when the view model reports that something changed.
                    if (queueItem is DownloadQueueItem) {
                        if (viewModel.updatePhotoLocation(queueItem)) {
                            refreshSlideView()
                        }
                        viewModel.updateProjectImagePath(queueItem)
                    } else if (queueItem is UploadQueueItem) {
                        viewModel.updateArtworkToPhoto(queueItem)
                    }
                }
            }
        })
        viewModel.slideHelper.transactionState.observe(this, Observer { state ->
            state?.let {
                when (it) {
                    // After a layout shift, the page state is updated twice: at once from the
                    // fragment in hand, and again after the pager's posted work has run, so that
                    // it matches the fragment shown at that point.
                    SlideHelper.SlideTransactionState.SLIDE_SHIFTING_LAYOUT -> {
                        refreshSlideView()
                        val currentFragment = getCurrentFragment()
                        if (currentFragment != null) {
                            currentFragment.disableView()
                            updatePageState(viewModel.slidePosition, currentFragment.isSingleSlideLayout())
                            if (!currentFragment.isSingleSlideLayout()) scrollToShuffleOnLayout()
                        }
                        slideEditorViewPager.post {
                            getCurrentFragment()?.let { fragment ->
                                updatePageState(viewModel.slidePosition, fragment.isSingleSlideLayout())
                            }
                        }
                    }
                    SlideHelper.SlideTransactionState.LAYOUT_SHIFTED_TO_SINGLE_SLIDE_LAYOUT -> {
                        refreshSlideView()
                        val currentFragment = getCurrentFragment()
                        if (currentFragment != null) {
                            currentFragment.disableView()
                            updatePageState(viewModel.slidePosition, currentFragment.isSingleSlideLayout())
                            // This scrolls the shuffle list only when the fragment is not a
                            // single-slide layout, the same as the shifting-layout case.
                            if (!currentFragment.isSingleSlideLayout()) scrollToShuffleOnLayout()
                        }
                    }
                    // A page shift updates the state only after the pager's posted work has run.
                    SlideHelper.SlideTransactionState.SLIDE_SHIFTING_PAGE -> {
                        refreshSlideView()
                        slideEditorViewPager.post {
                            getCurrentFragment()?.let { fragment ->
                                updatePageState(viewModel.slidePosition, fragment.isSingleSlideLayout())
                            }
                        }
                    }
                    // The slide's photos changed (one dropped, added or taken out): the page shows them now.
                    SlideHelper.SlideTransactionState.REFRESHED_SLIDE_VIEW, SlideHelper.SlideTransactionState.SLIDE_LAYOUT_UPDATE_COMPLETED,
                    SlideHelper.SlideTransactionState.ADD_IMAGES_TO_SLIDES_COMPLETED,
                    SlideHelper.SlideTransactionState.DELETE_IMAGES_FROM_SLIDES_COMPLETED -> refreshSlideView()
                    SlideHelper.SlideTransactionState.LAYOUT_SHIFTED_TO_MULTI_SLIDE_LAYOUT -> refreshSlideView()
                    // Marks the project loaded, which also stops onPause from auto-saving, and
                    // shows the general error with shouldFinish set.
                    SlideHelper.SlideTransactionState.FULL_PAGE_CHANGE -> {
                        viewModel.isLoaded = true
                        loadProjectErrorDialog(shouldFinish = true)
                    }
                    else -> Unit
                }
            }
        })
        // Tray states: 1 builds the adapter and list, 2 prepends photos, 3 replaces updated
        // photos, 4 removes one, and 5 swaps a photo for its clone; states 1 and 2 require
        // non-null data.
        viewModel.projectEditingRepository.photoTrayUI.observe(this, Observer { state ->
            state?.let { wrapper ->
                when (wrapper.getState()) {
                    // Both the list and the layout set as its empty-state view take drags through
                    // PhotoDragListener, so a photo can be dropped on the tray whether or not it
                    // has items.
                    1 -> {
                        photoTrayAdapter = PhotoTrayAdapter(
                            this, wrapper.getData()!!.toMutableList(), false
                        ).apply {
                            adapterListener = this@BaseSlideEditorActivity
                            uploadCallback = this@BaseSlideEditorActivity
                        }.also { adapter ->
                            slideEditorPhotoCollectionsRecyclerView.apply {
                                this.setHasFixedSize(true)
                                layoutManager = LinearLayoutManager(this@BaseSlideEditorActivity, RecyclerView.HORIZONTAL, false)
                                this.adapter = adapter
                                emptyStateView = slideEditorPhotoCollectionsLayout
                                setOnDragListener(PhotoDragListener(this, this@BaseSlideEditorActivity))
                            }
                            slideEditorPhotoCollectionsLayout.setOnDragListener(PhotoDragListener(slideEditorPhotoCollectionsLayout, this@BaseSlideEditorActivity))
                        }
                    }
                    2 -> {
                        photoTrayAdapter?.apply {
                            // New photos go to the front: a tray [A, B] given [C, D] becomes [C,
                            // D, A, B] with rows 0 and 1 inserted, and the list scrolls to the top
                            // after its next layout.
                            dataList.addAll(0, wrapper.getData()!!)
                            this.notifyItemRangeInserted(0, wrapper.getData()!!.size)
                        }
                        slideEditorPhotoCollectionsRecyclerView.post {
                            slideEditorPhotoCollectionsRecyclerView.scrollToPosition(0)
                        }
                    }
                    3 -> {
                        val updatedItems = wrapper.getData()
                        updatedItems?.apply {
                            // Null or empty data ends this update early.
                            if (this.isEmpty()) return@let
                        } ?: return@let
                        photoTrayAdapter?.apply {
                            // Only the first updated photo is used, and every tray row with the
                            // same id is replaced; a photo found in rows 1 and 4 redraws both
                            // rows.
                            val updatedPhoto = wrapper.getData()!![0]
                            val updatePositions = mutableListOf<Int>()
                            dataList.forEachIndexed { index, photo ->
                                if (updatedPhoto.id == photo.id) {
                                    dataList[index] = updatedPhoto
                                    updatePositions.add(index)
                                }
                            }

                            if (updatePositions.isNotEmpty()) {
                                for (position in updatePositions) {
                                    notifyItemChanged(position)
                                }
                            }
                        }
                    }
                    4 -> {
                        wrapper.getData()?.let { deletedItems ->
                            photoTrayAdapter?.apply {
                                // Only the last deleted item is removed; indexOf gives -1 when the
                                // item is not in the tray, and the range check skips that case.
                                val deletedItem = deletedItems.last()
                                val position = dataList.indexOf(deletedItem)
                                if (position < dataList.size && position >= 0) {
                                    dataList.removeAt(position)
                                    notifyItemRemoved(position)
                                }
                            }
                        }
                    }
                    5 -> {
                        wrapper.getData()?.let { swappedItems ->
                            photoTrayAdapter?.apply {
                                // Index 0 is the photo already in the tray, and index 1 is the
                                // clone that takes its row.
                                val photo = swappedItems[0]
                                val photoClone = swappedItems[1]
                                val mainItemIndex = dataList.indexOf(photo)
                                dataList[mainItemIndex] = photoClone
                                notifyItemChanged(mainItemIndex)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        })
        // Loading always ends. An error shows the load error, result code 881 shows an alert with
        // the message, and success flags the cart as changed and opens MainActivity with 3.
        viewModel.cartRepository.addToCartUI.observe(this, Observer { event ->
            dismissLoading()
            val state = event?.getResultCode()
            if (state == Resource.Status.ERROR) {
                loadProjectErrorDialog(event?.errorMessage)
            } else if (state == 881) {
                showAlertDialog(event?.errorMessage)
            } else if (state == Resource.Status.SUCCESS) {
                viewModel.appPreferences.refreshFlags.setCartChanged(true)
                startActivity(MainActivity.createIntent(this, 3))
            }
        })
        // Success requires a project id, read with !!, and opens component selection as request
        // 102.
        viewModel.upgradeableComponentRepository.loadUpgradeableComponentUI.observe(this, Observer { event ->
            dismissLoading()
            if (event != null && event.getResultCode() == Resource.Status.ERROR) { // RETRIEVAL ERROR
                loadProjectErrorDialog(event.errorMessage)
            } else if (event != null && event.getResultCode() == Resource.Status.SUCCESS) { // PROCEED NEXT
                val projectId = this.viewModel.projectId!!
                val intent = SelectUpgradeableComponentActivity.newInstance(
                    this, projectId, voucherCode, null
                )
                startActivityForResult(intent, 102)
            }
        })
    }

    /**
     * Acts only on a change. Showing a hidden page resumes it and re-enables tray selection;
     * hiding a shown page pauses both. A repeated call with the same value does nothing, and the
     * tray is redrawn only when canSelect actually flips.
     */
    fun setFragmentVisible(visible: Boolean) {
        if (visible && !isFragmentVisible) {
            isFragmentVisible = true
            getCurrentFragment()?.onResume()
            photoTrayAdapter?.let { adapter ->
                if (!adapter.canSelect) {
                    adapter.canSelect = true
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (!visible && isFragmentVisible) {
            isFragmentVisible = false
            getCurrentFragment()?.onPause()
            photoTrayAdapter?.let { adapter ->
                if (adapter.canSelect) {
                    adapter.canSelect = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Looks up the pager's fragment at viewModel.slidePosition rather than at the pager's current
     * item, so the position must be stored first, as onPageSelected does.
     */
    open fun getCurrentFragment(): BaseSlideEditorFragment<*>? {
        val position = viewModel.slidePosition
        return pagerAdapter.getFragment(position, slideEditorViewPager)
    }

    /**
     * Attaches the adapter and creates the listener; registering the listener is left to
     * restorePagerPosition.
     */
    open fun setupViewPager() {
        slideEditorViewPager.adapter = pagerAdapter
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Stored before getCurrentFragment runs, because that method reads it.
                viewModel.slidePosition = position
                getCurrentFragment()?.let {
                    it.disableView()
                    updatePageState(position, it.isSingleSlideLayout())
                    onPageChanged(position)
                    if (!it.isSingleSlideLayout()) {
                        scrollToShuffleOnLayout()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }
        }
        restorePagerPosition()
    }

    /**
     * Jumps to the saved page without animation before the listener is added, so the jump does not
     * reach the listener. The posted call then runs onPageSelected once for the restored page; for
     * example, a slidePosition of 3 shows page 3 and selects it after the pager handles the jump.
     */
    fun restorePagerPosition() {
        slideEditorViewPager.setCurrentItem(viewModel.slidePosition, false)
        pageChangeListener?.let {
            slideEditorViewPager.addOnPageChangeListener(it)
            slideEditorViewPager.post {
                it.onPageSelected(slideEditorViewPager.currentItem)
            }
        }
    }

    /**
     * Waits for a layout pass in which the shuffle list has a non-zero size, scrolls once to the
     * selected row, and removes the listener so later layouts do not scroll again. While the list
     * has a zero width or height, the listener keeps waiting.
     */
    fun scrollToShuffleOnLayout() {
        slideEditorShuffleRecyclerView.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        shuffleAdapter?.let {
                            slideEditorShuffleRecyclerView.smoothScrollToPosition(it.currentSelectedPosition)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows progress on the calling thread, then saves and uploads queued items on one worker
     * thread, so saveProject finishes before uploadQueueItems starts.
     */
    fun saveProjectAndShowLoading() {
        this.showLoading(
            getString(R.string.dialog_title_loading),
            getString(R.string.dialog_message_processing_project)
        )
        thread {
            viewModel.saveProject()
            viewModel.uploadQueueItems()
        }
    }

    override fun onBeforeExit() {
        // Flags the projects list as changed before the base exit runs.
        viewModel.appPreferences.refreshFlags.setProjectsChanged(true)
        super.onBeforeExit()
    }

    @set:JvmName("assignToolbarTitle")
    var toolbarTitle: String
        get() = actionBarTitle
        set(value) = setActionBarTitle(value)

    /** The page shown, or null before the pager has made it. */
    @get:JvmName("currentFragmentOrNull")
    val currentFragment: BaseSlideEditorFragment<*>?
        get() = getCurrentFragment()

    /**
     * Renamed on the JVM because the lateinit property pagerAdapter already has a setter with this
     * signature.
     */
    @JvmName("assignPagerAdapter")
    fun setPagerAdapter(adapter: SlidePagerAdapter<*>) {
        pagerAdapter = adapter
    }

    fun showLoading(title: String?, message: String?) = showProgressDialog(title, message)

    fun dismissLoading() = dismissAppDialog()

    /**
     * This and isDebounced both delegate to the same isRepeatedClick check.
     */
    fun isClickThrottled(item: android.view.MenuItem?): Boolean = isRepeatedClick(item)

    fun isDebounced(item: android.view.MenuItem?): Boolean = isRepeatedClick(item)

    fun loadProjectErrorDialog(message: String? = null, shouldFinish: Boolean = false) = showGeneralError(message, shouldFinish)

    fun showAlertDialog(message: String?) = showGeneralError(message)

    fun createProjectErrorDialog(message: String?) = showGeneralError(message)

    /**
     * Shows the general error without a message, whatever key is passed.
     */
    fun createProjectNotEnoughPhotosDialog(key: String) = showGeneralError(null)

    /**
     * Shows the general error without a message and with the flag that loadProjectErrorDialog
     * passes as shouldFinish.
     */
    fun promptProjectResetError(key: String) = showGeneralError(null, true)

    /** The picked photos are in the project: the pages show them. */
    fun createProjectAndAdd(added: Boolean) {
        if (added) refreshSlideView()
    }

    /** A dialog of up to two buttons, each handing the dialog to its listener. */
    fun showDialog(
        title: String?, message: String?, confirmTitle: String? = null,
        confirmListener: app.common.base.dialogs.callbacks.DialogClickListener? = null,
        cancelTitle: String? = null, cancelListener: app.common.base.dialogs.callbacks.DialogClickListener? = null,
        autoDismissOnNo: Boolean = false
    ) {
        // All fields are set before show adds the dialog under its tag.
        SlideEditorDialogFragment().apply {
            this.title = title
            this.message = message
            this.confirmTitle = confirmTitle
            this.confirmListener = confirmListener
            this.cancelTitle = cancelTitle
            this.cancelListener = cancelListener
            this.autoDismissOnNo = autoDismissOnNo
        }.show(supportFragmentManager, SlideEditorDialogFragment.TAG)
    }

    /**
     * Reacts to the results of preparing the selected photos for the project.
     */
    class ResultObserver(
        private val activity: BaseSlideEditorActivity<*>
    ) : Observer<ResultEvent<String>?> {
        /**
         * Result codes: 1 reports a failure for the content string, 2 continues with the selected
         * photos, and 3 prompts a reset. Null content skips the event, and UI work is posted
         * through the activity's handler.
         */
        override fun onChanged(event: ResultEvent<String>?) {
            event?.let { result ->
                result.getContentIfNotHandledOrReturnNull()?.let { content ->
                    Logger.debug("Result is returned ${result.getContentIfNotHandledOrReturnNull()}")
                    when (result.getResultCode()) {
                        1 -> {
                            // Clears the pending add and records the upload state for this content
                            // before the error dialog is posted.
                            activity.isAddPhotoPending.set(false)
                            activity.viewModel.updateIsUploaded(content)
                            activity.handler.post {
                                activity.dismissLoading()
                                activity.createProjectErrorDialog(
                                    content
                                )
                            }
                        }
                        2 -> {
                            // Computed once, before startUpload runs, so the later branch follows
                            // the upload state as it was on entry.
                            val isNotUploaded = !activity.viewModel.checkIsUploaded()
                            if (isNotUploaded) {
                                activity.viewModel.startUpload()
                                activity.viewModel.addAddPhotosMap(content)
                            }
                            // When the preconditions fail, nothing below runs, so the pending flag
                            // stays set and the loading is not dismissed here.
                            if (activity.viewModel.executePreconditions(content)) {
                                if (isNotUploaded) {
                                    activity.viewModel.getSelectedPhotos(content)?.run {
                                        val selectedProductSize = activity
                                            .viewModel.project.printboxProject.productFamily.selectedProductSize

                                        val minimumRequirement = selectedProductSize?.minimumPhoto
                                        // For example, a minimum of 20 with 15 photos posts the
                                        // dialog and returns from onChanged, skipping the code
                                        // that clears the pending flag and refreshes the pages.
                                        if (minimumRequirement != null && this.size < minimumRequirement) {
                                            activity.handler.post {
                                                activity.createProjectNotEnoughPhotosDialog(
                                                    content
                                                )
                                            }
                                            return
                                        }

                                        // Without valid workspaces, the splash screen is loaded
                                        // and a reset prompt is posted; otherwise PDF generation
                                        // starts. In both cases the code after this block still
                                        // runs.
                                        if (!activity.viewModel.project.hasValidWorkspaces()) {
                                            activity.viewModel.loadSplashScreen()
                                            activity.handler.post {
                                                activity.dismissLoading()
                                                activity.promptProjectResetError(
                                                    nonNullStringOf(content)
                                                )
                                            }
                                        } else activity.viewModel.handlePDFGeneration(
                                            content
                                        )
                                    }

                                } else activity.viewModel.checkProject(
                                    null, content
                                )
                                // Reached whenever the preconditions pass and the minimum check
                                // did not return, including after the reset prompt; the posted
                                // createProjectAndAdd refreshes the pages.
                                activity.isAddPhotoPending.set(false)
                                activity.handler.post {
                                    activity.dismissLoading()
                                    activity.createProjectAndAdd(true)
                                }
                            }
                        }
                        3 -> {
                            // Code 3 only dismisses the loading and posts the reset prompt for the
                            // content.
                            activity.handler.post {
                                activity.dismissLoading()
                                activity.promptProjectResetError(
                                    nonNullStringOf(
                                        content
                                    )
                                )
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
