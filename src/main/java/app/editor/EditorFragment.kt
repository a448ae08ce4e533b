package app.editor

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.EditorBannerObserver
import app.editor.base.BaseSlideEditorTopBarFragment
import app.editor.base.SlideTrayAdapter
import app.slides.SlideEditor
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import unnamed.MiscUtils

/**
 * The slide editor's top bar: the hint and layout picker, and the banners for low resolution,
 * upload status, stretched photos and upload progress, which follow the view model's dialog state.
 */
class EditorFragment : BaseSlideEditorTopBarFragment<Slide, SlideEditor, EditorViewModel>(),
    SlideTrayAdapter.OnSlideClickListener {

    lateinit var editorViewModel: EditorViewModel

    /** The slide layouts offered for the page being edited; null until the view exists. */
    var slideAdapter: SlideLayoutPickerAdapter? = null

    fun getViewModel(): EditorViewModel = editorViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editorViewModel = MiscUtils.getViewModel(requireActivity(), EditorViewModel::class.java) as EditorViewModel
        slideAdapter = SlideLayoutPickerAdapter()
        binding.layoutPickerRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = slideAdapter
        }
        editorViewModel.dialogState.observe(viewLifecycleOwner, EditorBannerObserver(this))
    }

    /** A layout picked in the layout picker is applied to the slide being edited. */
    override fun onSlideClick(slide: Slide) {
        editorViewModel.processEditorViewAction(EditorAction.SlideAction.LayoutAssetSelectedFromSlideLayoutPicker(slide))
    }

    /** Shows the upload progress banner titled [title]; a completed upload hides its progress. */
    fun showProgressBanner(completed: Boolean, title: String) {
        with(binding.slideEditorLayoutProgressBannerLayout) {
            root.setVisible(true)
            (processingText as TextView).text = title
            progressBar.setVisible(!completed)
        }
    }

    /** Shows [uploaded] of [total] photos uploaded, in the banner's count and bar. */
    fun updateProgress(uploaded: Int, total: Int) {
        with(binding.slideEditorLayoutProgressBannerLayout) {
            processedCountText.text = getString(R.string.editor_auto_crop_progress_processed_count, uploaded, total)
            (progressBar as ProgressBar).max = total
            progressBar.progress = uploaded
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
