/*
 * Shows the book editor's bottom bar and turns its taps into editor commands. The editor
 * configuration from the activity's EditorViewModel decides which add and remove controls are
 * visible, and whether the remove control reads as deleting a photo or a page. The fragment is the
 * click listener for all five controls, and `onClick` sends each one to navigation or to an add or
 * delete mode toggle. `editorViewModel` is set only when the fragment has an activity, so
 * `onViewCreated` needs the fragment attached; otherwise the first read of the lateinit property
 * throws.
 */
package app.bookeditor.fragments

import android.os.Bundle
import android.view.View
import app.bookeditor.BaseBookEditorBottomBarFragment
import app.editor.state.BookEditorFeature
import app.slides.SlideEditor
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.NavigationAction
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.ViewAction
import unnamed.getViewModel

class BookEditorBottomBarFragment :
    BaseBookEditorBottomBarFragment<Slide, SlideEditor, EditorViewModel>() {

    lateinit var editorViewModel: EditorViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also { activity ->
            editorViewModel = activity.getViewModel()
            with(editorViewModel) {
                projectLiveData.observe(viewLifecycleOwner) {
                }
                fontsLiveData.observe(viewLifecycleOwner) {
                }

            }
        }
        with(binding) {
            // The add controls take a Boolean straight from the config, while the remove control's
            // visibility comes from the `enabled` flag of the `removePage` feature object.
            setVisible(addPhotosLayoutBookEditor, editorViewModel.buildEditorConfig().addPhotos)
            setVisible(addPageLayoutBookEditor, editorViewModel.buildEditorConfig().addPage)
            setVisible(removePageLayoutBookEditor, editorViewModel.buildEditorConfig().removePage.enabled)
            with(editorViewModel.buildEditorConfig().removePage) {
                // The icon and label follow the subtype of the remove feature, so one layout can
                // mean delete photo or delete page; any other subtype keeps the layout's own icon
                // and text.
                when (this) {
                    is BookEditorFeature.RemovePageFeature.RemovePhoto -> {
                        removeIcon.setImageResource(R.drawable.selector_remove_photo)
                        removeTextView.setText(R.string.editor_delete_photo)
                    }
                    is BookEditorFeature.RemovePageFeature.RemovePage -> {
                        removeIcon.setImageResource(R.drawable.selector_remove_page)
                        removeTextView.setText(R.string.editor_delete_page)
                    }
                }
            }
            // Routing every control to this fragment means `onClick` below must have a branch for
            // each view registered here.
            templatesLayout.setOnClickListener(this@BookEditorBottomBarFragment)
            addPhotosLayoutBookEditor.setOnClickListener(this@BookEditorBottomBarFragment)
            addPageLayoutBookEditor.setOnClickListener(this@BookEditorBottomBarFragment)
            removePageLayoutBookEditor.setOnClickListener(this@BookEditorBottomBarFragment)
            frameColorLayout.setOnClickListener(this@BookEditorBottomBarFragment)
        }
    }

    override fun onClick(v: View?) {
        with(binding) {
            // `v` is compared against the bound views, so a null view or one not listed here does
            // nothing.
            when (v) {
                templatesLayout -> {
                    editorViewModel.processNavigation(NavigationAction.NavigateToTemplatePicker)
                }
                addPhotosLayoutBookEditor -> {
                    editorViewModel.processNavigation(NavigationAction.NavigateToPhotoPicker.WithLimits)
                }
                addPageLayoutBookEditor -> {
                    // Add and remove do not navigate; they switch the editor into a mode through a
                    // view action.
                    editorViewModel.onViewAction(ViewAction.ToggleAddMode)
                }
                removePageLayoutBookEditor -> {
                    // The same delete mode toggle is sent whether the control is labelled as
                    // deleting a photo or a page.
                    editorViewModel.onViewAction(ViewAction.ToggleDeleteMode)
                }
                frameColorLayout -> {
                    editorViewModel.processNavigation(NavigationAction.NavigateToFrameColorPicker)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
