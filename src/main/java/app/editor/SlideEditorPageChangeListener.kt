/*
 * Reacts to page swipes in the slide pager. It stores the new index in the shared view model,
 * clears its pending items and posts dialog effects. Those effects control the preset selector
 * and, for design-service projects, the layout picker for that page.
 */
package app.editor

import androidx.viewpager2.widget.ViewPager2
import app.editor.state.EditorEffect
import app.slides.NonBookPhotoSlideRepository
import com.ixritra.android.data.model.EditorType
import com.ixritra.android.data.model.editorType

class SlideEditorPageChangeListener(val fragment: SlideEditorDataFragment) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        with(fragment) {
            editorViewModel.slideIndex = position
            // Pending items belong to the slide that was on screen, so they are dropped on every
            // page change.
            editorViewModel.pendingItems.clear()
            with(editorViewModel) {
                val slideEditor = editorDataRepository.getLayoutAssetAt(position)
                // Presets are offered only when the config allows them and the page's layout asset
                // has more than one slide. For example, a single-slide asset posts false even when
                // changePreset is true.
                val canShowPresetSelector =
                    buildEditorConfig().changePreset && slideEditor.slides.size > 1
                editorViewModel.dialogState.postValue(
                    EditorEffect.TogglePresetSelection(
                        canShowPresetSelector
                    )
                )
                // design-service projects also refresh the layout picker for the selected page
                if (project.editorType == EditorType.AdvanceEditor.DesignService) {
                    // Design-service projects expect the repository to be a
                    // NonBookPhotoSlideRepository, because the cast fails otherwise.
                    val layouts = (editorDataRepository as NonBookPhotoSlideRepository).layoutAsset.slides
                    val slide = editorDataRepository.getSlide(position)
                    // The page slide's aspect-ratio id is sent with the layouts, or null if the
                    // slide has none.
                    editorViewModel.dialogState.postValue(
                        EditorEffect.ShowLayoutPicker(
                            layouts,
                            slide.productAspectRatioAttribute?.id
                        )
                    )
                }


            }
        }

    }
}
