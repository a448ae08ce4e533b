/*
 * Hosts the photo-tiles slide editor: a ViewPager of slide fragments whose page count comes from
 * the repository's photo tiles, while the view model tracks which slide is selected.
 * observeViewModel reads the project id and start position from the intent, reloads slides, builds
 * and attaches the pager adapter, and observes repository transaction states so each update
 * refreshes the visible fragment and the adapter. The shuffle views are hidden, and the tray,
 * shuffle and page-state hooks do nothing. Back or the done menu item writes the selection into
 * the repository, commits the project and finishes with RESULT_OK.
 */
package com.ixritra.android.module.editor.bookeditor.phototiles

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import logging.Logger
import app.core.main.ViewIds
import app.main.core.module.editor.bookeditor.phototiles.PhotoTilesPageRunnable
import app.main.core.module.editor.bookeditor.phototiles.PhotoTilesSlideEditorViewModel
import app.main.core.module.editor.bookeditor.phototiles.PhotoTilesSlideFragment
import app.main.core.module.editor.bookeditor.phototiles.PhotoTilesSlidePagerAdapter
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.resetCrop
import com.ixritra.android.data.repository.PhotoTilesRepository
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import app.main.core.module.editor.bookeditor.phototiles.beginSlideEditorSelectionTransaction
import app.main.core.module.editor.bookeditor.phototiles.commit
import app.main.core.module.editor.bookeditor.phototiles.getPhotoTiles2
import app.main.core.module.editor.bookeditor.phototiles.newEditorSinglePhotoPickingIntent

class PhotoTilesSlideEditorActivity :
    BaseSlideEditorActivity<PhotoTilesSlideEditorViewModel>() {

    /**
     * Only the pagerAdapter field is replaced, with position as the adapter's constructor
     * argument; setupViewPager is where pagerAdapter is attached to the pager.
     */
    override fun onShuffleItemSelected(position: Int) {
        pagerAdapter =
            PhotoTilesSlidePagerAdapter(supportFragmentManager, position)
    }

    override fun initSlideData() {
        // ViewModelProvider scopes the view model to this activity, so it outlives configuration
        // changes and repeat calls return the same instance.
        viewModel =
            ViewModelProvider(this).get(PhotoTilesSlideEditorViewModel::class.java)
    }

    override fun initPhotoTray() {
        // Do nothing
    }

    override fun startAddPhotoFlow(selectedPhotosReferenceKey: String) {
        // Request code 10 tags this single-photo pick. projectId!! throws if observeViewModel has
        // not yet set it, or if the intent carried no project id.
        this.startActivityForResult(
            PhotoPickerActivity.newEditorSinglePhotoPickingIntent(
                this,
                viewModel.projectId!!,
                selectedPhotosReferenceKey
            ),
            10
        )
    }

    override fun onDragPhotoToTray(imageComponent: ImageComponent) {
        val photo = imageComponent.photo

        // A component with no photo is left untouched.
        if (photo != null) {
            // The crop is cleared so the photo returns to the tray without the crop it had in the
            // tile.
            photo.resetCrop()

            // The photo is taken off the component before it is added back to the tray.
            viewModel.removePhotoFromComponent(imageComponent)
            viewModel.addPhotosToPhotoTray(listOf(photo))
        }
    }

    override fun setupViewPager() {
        val viewPager = findViewById<ViewPager>(ViewIds.slideEditorViewPager)
        viewPager.adapter = pagerAdapter
        // Of the three callbacks, only onPageSelected does work: it keeps viewModel.slidePosition
        // in step with the page the user lands on.
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                viewModel.slidePosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        // Runs after the adapter is attached, so the restored position has pages to move to.
        restorePagerPosition()
    }

    override fun refreshSlideView() {
        // The local copy lets the type check below smart-cast the property.
        val currentFragment = currentFragment

        if (currentFragment != null) {
            if (currentFragment is PhotoTilesSlideFragment) {
                currentFragment.updateBindings<androidx.databinding.ViewDataBinding>()
            }
            // The adapter is notified whenever a fragment is showing, whatever its type; before
            // the pager shows any page, nothing happens.
            pagerAdapter!!.notifyDataSetChanged()
        }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        val layout = findViewById<LinearLayout>(ViewIds.editorShuffleLayout)
        layout.visibility = View.GONE

        val listContainer = findViewById<LinearLayout>(ViewIds.editorShuffleListContainer)
        listContainer.visibility = View.GONE
    }

    override fun onDeletePhoto() {
        // Each call flips the fragment's visibility.
        setFragmentVisible(!isFragmentVisible)
    }

    override fun updatePageState(page: Int, visible: Boolean) {
        // Do nothing
    }

    override fun onBackAction() {
        // The selected photos enter the repository's selection transaction first, so the commit
        // that follows includes them.
        viewModel.photoTilesRepository.beginSlideEditorSelectionTransaction(viewModel.selectedPhotos)

        viewModel.photoTilesRepository.commit(viewModel.project)

        isPaused = true
        // The empty intent carries no data; the caller only learns that editing ended with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onPageChanged(position: Int) {
        // Do nothing
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.projectId = intent.getStringExtra("extra_project_id")

        // Without the extra, the editor opens on the first slide.
        viewModel.slidePosition = intent.getIntExtra("extra_position", 0)
        viewModel.reloadSlides()

        val pageCount: Int
        val photoTilesRepository = viewModel.photoTilesRepository
        val slides = photoTilesRepository.getPhotoTiles2()

        // A null slide list is logged and gives a pager with zero pages.
        if (slides != null) {
            pageCount = slides.size
        } else {
            Logger.log("PhotoTiles is Empty or Null")
            pageCount = 0
        }

        pagerAdapter = PhotoTilesSlidePagerAdapter(supportFragmentManager, pageCount)
        setupViewPager()

        // The observer is bound to this activity's lifecycle and stops receiving states once the
        // activity is destroyed.
        photoTilesRepository.transactionStates.observe(this,
            object : Observer<PhotoTilesRepository.PhotoTilesTransactionState?> {
                override fun onChanged(photoTilesTransactionState: PhotoTilesRepository.PhotoTilesTransactionState?) {
                    if (photoTilesTransactionState == null) {
                        return
                    }

                    when (photoTilesTransactionState) {
                        // For whole or batched slide updates, PhotoTilesPageRunnable is posted to
                        // the pager's queue, so it runs after this refresh pass.
                        PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_ALL_SLIDES,
                        PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_BATCHED_SLIDES -> {
                            refreshSlideView()
                            findViewById<ViewPager>(ViewIds.slideEditorViewPager)
                                .post(PhotoTilesPageRunnable(this@PhotoTilesSlideEditorActivity, photoTilesTransactionState))
                        }
                        // Default and selection-state changes need only a refresh; any other state
                        // is ignored.
                        PhotoTilesRepository.PhotoTilesTransactionState.DEFAULT_SLIDE_STATE,
                        PhotoTilesRepository.PhotoTilesTransactionState.UPDATE_SELECTION_STATES -> {
                            refreshSlideView()
                        }
                        else -> Unit
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(com.ixritra.android.R.menu.menu_slide_editor_to_book_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A debounced tap returns false, so the item counts as unhandled.
        if (isDebounced(item)) {
            return false
        }

        val id = item?.itemId

        // Home and done both save and leave through onBackAction; every tap that is not debounced
        // returns true, even for other items.
        if (id == android.R.id.home || id == com.ixritra.android.R.id.action_done_slide_editor) {
            onBackAction()
        }

        return true
    }

    override fun prepareShuffleAdapter() {
        // Do nothing
    }
}
