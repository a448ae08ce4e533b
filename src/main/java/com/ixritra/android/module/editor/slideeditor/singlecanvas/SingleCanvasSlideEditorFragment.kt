package com.ixritra.android.module.editor.slideeditor.singlecanvas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import com.ixritra.android.R
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment

/** One slide of the single-canvas editor: its photo slots, side by side. */
class SingleCanvasSlideEditorFragment : BaseSlideEditorFragment<SingleCanvasSlideEditorViewModel>() {

    override val viewModel: SingleCanvasSlideEditorViewModel
        get() = (requireActivity() as SingleCanvasSlideEditorActivity).viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { id = R.id.slideEditorSlideLayout }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshSlides()
    }

    override fun prepareSlides() {
        layoutAsset = viewModel.slideHelper.layoutAsset
        val slide = viewModel.prepareSlide(slideIndex)
        imageComponentCount = slide.imageTypeComponents.size
        showComponents(slide.imageTypeComponents)
    }

    override fun <T : ViewDataBinding> updateBindings() = prepareSlides()

    override fun showBlockedState() {
        view?.alpha = 0.5f
    }

    override fun showDefaultState() {
        view?.alpha = 1f
    }

    companion object {
        private const val ARG_SLIDE_INDEX = "slide_index"

        fun newInstance(slideIndex: Int) = SingleCanvasSlideEditorFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) }
        }
    }
}
