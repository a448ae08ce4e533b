package com.ixritra.android.module.editor.slideeditor.designservice

import androidx.fragment.app.FragmentManager
import app.shared.main.module.editor.slideeditor.SlidePagerAdapter
import app.shared.main.module.editor.slideeditor.SlideShuffleAdapter
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.editor.slideeditor.SlidePageFragment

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
class DesignServiceSlideEditorFragment : SlidePageFragment<DesignServiceSlideEditorViewModel>() {

    override val viewModel: DesignServiceSlideEditorViewModel
        get() = (requireActivity() as DesignServiceSlideEditorActivity).viewModel

    companion object {
        fun newInstance(slideIndex: Int) = atIndex(DesignServiceSlideEditorFragment(), slideIndex)
    }
}
