package app.common.base.modules.editing.slides.canvas

import androidx.fragment.app.FragmentManager
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorViewModel
import com.ixritra.android.module.editor.slideeditor.singlecanvas.SingleCanvasSlideEditorFragment

/** The single-canvas editor's pages: a slide each. */
class SlidePagerAdapter(fragmentManager: FragmentManager, count: Int) :
    app.shared.main.module.editor.slideeditor.SlidePagerAdapter<SingleCanvasSlideEditorFragment>(fragmentManager, count) {
    override fun createFragment(position: Int) = SingleCanvasSlideEditorFragment.newInstance(position)
}

/** The single-canvas editor's layouts of the current slide. */
class SlideShuffleAdapter(val viewModel: BaseSlideEditorViewModel) : app.shared.main.module.editor.slideeditor.SlideShuffleAdapter()
