/*
 * Supplies the single-canvas editor's slide pages. newInstance stores the slide index in the
 * arguments, and viewModel comes from the host activity, which must be a
 * SingleCanvasSlideEditorActivity.
 */
package com.ixritra.android.module.editor.slideeditor.singlecanvas

import com.ixritra.android.module.editor.slideeditor.SlidePageFragment

/** One slide of the single-canvas editor. */
class SingleCanvasSlideEditorFragment : SlidePageFragment<SingleCanvasSlideEditorViewModel>() {

    override val viewModel: SingleCanvasSlideEditorViewModel
        get() = (requireActivity() as SingleCanvasSlideEditorActivity).viewModel

    companion object {
        fun newInstance(slideIndex: Int) = atIndex(SingleCanvasSlideEditorFragment(), slideIndex)
    }
}
