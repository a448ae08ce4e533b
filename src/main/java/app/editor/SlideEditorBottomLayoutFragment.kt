/*
 * Runs the editor's bottom bar. It binds to the activity's EditorViewModel, passes dialog-state
 * changes to SlideEditorBottomBarObserver, and turns taps on bar items into navigation actions on
 * the view model. onViewCreated must run before onClick, because it sets editorViewModel and
 * registers the click listeners.
 */
package app.editor

import android.os.Bundle
import android.view.View
import app.callbacks.SlideEditorBottomBarObserver
import app.editor.base.BaseSlideEditorBottomBarFragment
import app.slides.SlideEditor
import app.support.setVisible
import com.ixritra.android.data.model.Slide
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction.NavigationAction
import unnamed.MiscUtils

class SlideEditorBottomLayoutFragment : BaseSlideEditorBottomBarFragment<Slide, SlideEditor, EditorViewModel>() {

    lateinit var editorViewModel: EditorViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is looked up with the activity as owner, the same way the other editor
        // fragments look it up.
        activity?.let {
            editorViewModel =
                MiscUtils.getViewModel(it, EditorViewModel::class.java) as EditorViewModel
        }
        editorViewModel.dialogState.observe(
            viewLifecycleOwner,
            SlideEditorBottomBarObserver(this)
        )
        // The template item also depends on changeTemplate from the editor config. For example, a
        // config that allows it with 1 template hides the item, and with 2 templates shows it.
        with(binding!!) {
            with(editorViewModel) {
                // the template picker is only offered when there is more than one layout to choose from
                setVisible(
                    templateLayoutSlideEditor,
                    buildEditorConfig().changeTemplate && productAttributeRepository.templates.size > 1
                )
            }
            templateLayoutSlideEditor.setOnClickListener(this@SlideEditorBottomLayoutFragment)
            layoutSelectorLayout.setOnClickListener(this@SlideEditorBottomLayoutFragment)
        }

    }

    /**
     * Compares the tapped view with each binding view and sends the matching navigation action.
     * The layout selector carries the view model's slideIndex, so it opens for the slide on
     * screen. A view that matches none is ignored.
     */
    override fun onClick(v: View?) {
        if (v == binding!!.templateLayoutSlideEditor) {
            editorViewModel.processNavigation(
                NavigationAction.NavigateToTemplatePicker
            )
        } else if (v == binding!!.layoutSelectorLayout) {
            editorViewModel.processNavigation(
                NavigationAction.NavigateToLayoutSelector(editorViewModel.slideIndex)
            )
        } else if (v == binding!!.frameColorLayout) {
            editorViewModel.processNavigation(
                NavigationAction.NavigateToFrameColorPicker
            )
        }else if (v == binding!!.upgradeLayout) {
            editorViewModel.processNavigation(
                NavigationAction.NavigateToEditorUpgradableComponents
            )
        }
    }

    companion object {

        private const val defaultIndex = 0
    }
}
