package com.ixritra.android.module.editor.slideeditor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import com.ixritra.android.R

/**
 * A page of the slide editors' pagers: the slide at [slideIndex], its photo slots side by side
 * (see showComponents), dimmed while the editor is blocked.
 */
abstract class SlidePageFragment<T : BaseSlideEditorViewModel> : BaseSlideEditorFragment<T>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { id = R.id.slideEditorSlideLayout }

    /** The page shows its slide and offers the layouts of its photo count. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refreshSlides()

    /** Shows the slide with its downloads merged in, and the editor's layouts. */
    override fun prepareSlides() {
        layoutAsset = viewModel.slideHelper.layoutAsset
        val slide = viewModel.prepareSlide(slideIndex)
        imageComponentCount = slide.imageTypeComponents.size
        showComponents(slide.imageTypeComponents)
    }

    override fun <B : ViewDataBinding> updateBindings() = prepareSlides()

    override fun showBlockedState() {
        view?.alpha = 0.5f
    }

    override fun showDefaultState() {
        view?.alpha = 1f
    }

    companion object {
        private const val ARG_SLIDE_INDEX = "slide_index"

        /** [fragment], showing the slide at [slideIndex]. */
        fun <F : SlidePageFragment<*>> atIndex(fragment: F, slideIndex: Int): F =
            fragment.apply { arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) } }
    }
}
