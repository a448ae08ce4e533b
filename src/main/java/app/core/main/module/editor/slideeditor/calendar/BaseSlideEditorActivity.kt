package app.core.main.module.editor.slideeditor.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.module.editor.slideeditor.calendar.BaseCalendarSlideEditorViewModel
import com.ixritra.android.module.photopicker.PhotoPickerActivity

/**
 * The calendar slide editors: the prints of the project of "extra_project_id" in a pager, a page
 * each (or two prints on one page, as the editor's adapter makes them), with the photo tray below.
 * The editor makes its view model, its adapter for the prints and its pager; a change of the prints
 * rebinds the page shown. Done stores the project and goes back.
 */
abstract class BaseSlideEditorActivity<T : BaseCalendarSlideEditorViewModel> :
    com.ixritra.android.module.editor.slideeditor.BaseSlideEditorActivity<T>() {

    /** Makes pagerAdapter for [size] prints. */
    abstract fun createPagerAdapter(size: Int)

    abstract fun createViewModel()

    /** Hands pagerAdapter to the pager, sets pageChangeListener and adds it (addPageChangeListener). */
    abstract fun setUpViewPager()

    /** Rebinds the page shown after a change of the prints. */
    abstract fun refreshFragments()

    override fun initSlideData() = createViewModel()

    override fun initPhotoTray() {}

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.loadCalendarPrints(intent.getStringExtra("extra_project_id") ?: "")
        createPagerAdapter(viewModel.getCalendarPrintCount())
        setUpViewPager()
        viewModel.calendarEditorRepository.transactionState.observe(this, Observer { refreshFragments() })
    }

    /** Listens to the pager's pages, and tells the listener of the page shown now. */
    fun addPageChangeListener() {
        pageChangeListener?.let {
            slideEditorViewPager.addOnPageChangeListener(it)
            it.onPageSelected(slideEditorViewPager.currentItem)
        }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)
        // A print keeps the layout of its page: there are no layouts to pick.
        editorShuffleLayout.visibility = View.GONE
        findViewById<View>(R.id.editorShuffleListContainer).visibility = View.GONE
    }

    override fun prepareShuffleAdapter() {}

    override fun onShuffleItemSelected(itemPosition: Int) {}

    override fun startAddPhotoFlow(photoId: String) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
            .putExtra("projectId", viewModel.projectId)
            .putExtra("selectedPhotosReferenceKey", photoId)
        startActivityForResult(intent, 10)
    }

    override fun updatePageState(position: Int, isSingleSlide: Boolean) {}

    override fun onPageChanged(position: Int) {}

    override fun onDeletePhoto() = setFragmentVisible(!isFragmentVisible)

    override fun refreshSlideView() = refreshFragments()

    override fun onBackAction() {
        viewModel.saveProject()
        isPaused = true
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_slide_editor_to_book_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (isDebounced(item)) return false
        if (item.itemId == android.R.id.home || item.itemId == R.id.action_done_slide_editor) onBackAction()
        return true
    }
}
