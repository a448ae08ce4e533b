package com.ixritra.android.module.editor.slideeditor.designservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import app.shared.main.module.editor.slideeditor.SlidePagerAdapter
import app.shared.main.module.editor.slideeditor.SlideShuffleAdapter
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment

/** The design service's slide editor's pages: a slide each. */
class DesignServiceFragmentPagerAdapter(fragmentManager: FragmentManager, count: Int) :
    SlidePagerAdapter<DesignServiceSlideEditorFragment>(fragmentManager, count) {
    override fun createFragment(position: Int) = DesignServiceSlideEditorFragment.newInstance(position)
}

/** The aspect ratios a slide can take, each cell named by its ratio. */
class DesignServiceSlideEditorHelper : SlideShuffleAdapter() {
    override fun labelOf(slide: Slide, position: Int): String = slide.productAspectRatioAttribute?.name ?: super.labelOf(slide, position)
}

/** One slide of the design service's slide editor. */
class DesignServiceSlideEditorFragment : BaseSlideEditorFragment<DesignServiceSlideEditorViewModel>() {

    override val viewModel: DesignServiceSlideEditorViewModel
        get() = (requireActivity() as DesignServiceSlideEditorActivity).viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slideIndex = arguments?.getInt(ARG_SLIDE_INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { id = R.id.slideEditorSlideLayout }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refreshSlides()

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

        fun newInstance(slideIndex: Int) = DesignServiceSlideEditorFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SLIDE_INDEX, slideIndex) }
        }
    }
}
