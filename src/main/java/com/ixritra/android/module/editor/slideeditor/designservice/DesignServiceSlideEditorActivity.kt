/*
 * Edits a design service slide on top of the shared slide editor, with most editing controls
 * hidden and several hooks left empty. observeViewModel reads the project id and slide position
 * from the intent and then loads the project. Each time the slide list arrives, a pager adapter
 * sized to it is built and the shuffle list and pager are set up. Leaving through Done or Up
 * resets the slide transaction state, queues photos for upload and returns RESULT_OK.
 */
package com.ixritra.android.module.editor.slideeditor.designservice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import app.core.main.ViewIds
import com.ixritra.android.data.model.ImageComponent
import app.ui2.ListSpacingItemDecoration as SpacingItemDecoration
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorActivity
import com.ixritra.android.shared.SlideHelper
import com.ixritra.android.widgets.StatefulRecyclerView
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.module.editor.slideeditor.updateTransactionState

class DesignServiceSlideEditorActivity : BaseSlideEditorActivity<DesignServiceSlideEditorViewModel>() {
    override fun initSlideData() {
        viewModel = ViewModelProvider(this).get(DesignServiceSlideEditorViewModel::class.java)
    }

    override fun initPhotoTray() {
        // Each non-null emission replaces the pager adapter, so the pager is rebuilt from the
        // current slide count whenever the slides change.
        viewModel.slideHelper.slidesLiveData.observe(this, Observer {
            it?.let {
                val noOfSlides = it.size
                pagerAdapter = DesignServiceFragmentPagerAdapter(supportFragmentManager, noOfSlides)
                setupShuffleRecyclerView()
                setupViewPager()
            }
        })
    }

    override fun prepareShuffleAdapter() {
        shuffleAdapter = DesignServiceSlideEditorHelper()
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        setToolbarTitle(getString(R.string.book_editor_title_set_aspect_ratio))
        // Color picker, shuffle layout, buttons and photo collections are hidden, and only the
        // shuffle recycler view stays visible.
        findViewById<RecyclerView>(ViewIds.slideEditorColorPickerRecyclerView).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.editorShuffleLayout).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.editorShuffleListContainer).gravity = Gravity.START
        findViewById<LinearLayout>(ViewIds.slideEditorButtonLayout).visibility = View.GONE
        findViewById<StatefulRecyclerView>(ViewIds.slideEditorPhotoCollectionsRecyclerView).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.slideEditorPhotoCollectionsLayout).visibility = View.GONE

        findViewById<RecyclerView>(ViewIds.slideEditorShuffleRecyclerView).addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.slide_editor_design_service_layout_picker_margin))
        )

        val layoutParams = findViewById<RecyclerView>(ViewIds.slideEditorShuffleRecyclerView).layoutParams
        // The shuffle list gets a fixed height of 74 dp, converted to pixels for this screen's
        // density.
        layoutParams.height = NumberHelpers.dpToPx(74, this)
        findViewById<RecyclerView>(ViewIds.slideEditorShuffleRecyclerView).layoutParams = layoutParams
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The position defaults to 0 when the extra is absent; project id and position are set
        // before loadProject is called.
        viewModel.projectId = intent.getStringExtra("extra_project_id")
        viewModel.slidePosition = intent.getIntExtra("extra_position", 0)

        // A project already held by the slide helper is handed to the view model before loading.
        viewModel.slideHelper.project?.let {
            viewModel.setProject(it)
        }

        viewModel.loadProject()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_slide_editor_to_book_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Throttled taps return false; every other item returns true, though only Done and Home
        // lead to an action.
        if (isClickThrottled(item)) {
            return false
        }
        when (item?.itemId) {
            R.id.action_done_slide_editor, android.R.id.home -> onBackAction()
        }
        return true
    }

    /**
     * Adding photos, deleting, page changes, page state and dragging to the tray do nothing on
     * this screen.
     */
    override fun startAddPhotoFlow(selectedPhotosReferenceKey: String) {

    }

    override fun onDeletePhoto() {

    }

    override fun onShuffleItemSelected(position: Int) {
        // The pager adapter is replaced by one that gets the selected position as its second
        // argument.
        pagerAdapter = DesignServiceFragmentPagerAdapter(supportFragmentManager, position)
    }

    override fun onPageChanged(position: Int) {

    }

    override fun updatePageState(position: Int, selected: Boolean) {
    }

    override fun onDragPhotoToTray(imageComponent: ImageComponent) {

    }

    /**
     * The transaction state is reset and uploads are queued before the result is set and the
     * activity finishes.
     */
    override fun onBackAction() {
        viewModel.slideHelper.updateTransactionState(
            transactionState = SlideHelper.SlideTransactionState.DEFAULT_SLIDE_STATE
        )
        viewModel.addPhotosToUploadQueue()

        isPaused = true
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun refreshSlideView() {
        (currentFragment as? DesignServiceSlideEditorFragment)?.let {
            it.updateBindings<androidx.databinding.ViewDataBinding>()
            pagerAdapter.notifyDataSetChanged()
        }
    }
}
