/*
 * Builds the slide editor screen from child fragments chosen by editor mode. The data view is
 * added in every mode, a top EditorFragment in book or simple mode, and the bottom bar only in
 * book mode.
 */
package app.editor

import android.os.Bundle
import android.view.View
import app.editor.base.BaseSlideEditorFragment
import app.slides.SlideEditor
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorViewModel
import unnamed.MiscUtils

class SlideEditorContainerFragment : BaseSlideEditorFragment<Slide, SlideEditor, EditorViewModel>() {

    lateinit var editorViewModel: EditorViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // editorViewModel is read by the mode checks that follow, so it has to be assigned here
        // first.
        activity?.let {
            editorViewModel =
                MiscUtils.getViewModel(it, EditorViewModel::class.java) as EditorViewModel
        }
        if (editorViewModel.isBookMode() || editorViewModel.isSimpleMode()){
            addFragment(
                fragment = EditorFragment(),
                tag = "tag_slide_editor_top_layout_fragment",
                containerId = R.id.slideEditorTopLayoutFragmentContainer
            )
        }

        // The data fragment holds the slide pager and the photo tray, so it is the one child that
        // is added regardless of mode.
        addFragment(
            fragment = SlideEditorDataFragment(),
            tag = "tag_slide_editor_data_view_fragment",
            containerId = R.id.slideEditorDataViewFragmentContainerView
        )

        if (editorViewModel.isBookMode()){
            addFragment(
                fragment = SlideEditorBottomLayoutFragment(),
                tag = "tag_slide_editor_bottom_layout_fragment",
                containerId = R.id.slideEditorBottomLayoutFragmentContainerView
            )
        }
    }
}
