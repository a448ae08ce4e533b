/*
 * Applies the slide editor's EditorEffect events to the buttons of a
 * SlideEditorBottomLayoutFragment's bottom bar: presets, frame colour, accessory and template.
 * Each event sets one button's visibility. The frame and accessory events also fill in that
 * button's label, icon and click handling, and other effects are ignored.
 */
package app.callbacks

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import app.editor.SlideEditorBottomLayoutFragment
import app.editor.state.EditorEffect
import app.support.setVisible

/** The slide editor bottom bar's EditorEffect events, for a SlideEditorBottomLayoutFragment (CallbackDispatcher kind 16). */
class SlideEditorBottomBarObserver(private val owner: Any?) : Observer<Any?> {
    /**
     * The owner and the value are cast without checks, so a value of the wrong type throws
     * ClassCastException.
     */
    override fun onChanged(value: Any?) {
        val slideEditorBottomLayoutFragment = owner as SlideEditorBottomLayoutFragment
        val action = value as EditorEffect
        if (action is EditorEffect.TogglePresetSelection) {
            // View binding is required in every branch below, so an event that arrives
            // after the view is destroyed throws. The presets of a page are picked in the
            // layout selector.
            val presetLayout = slideEditorBottomLayoutFragment.binding!!.layoutSelectorLayout
            presetLayout.setVisible(action.enable)
        } else if (action is EditorEffect.ToggleFrameSelection) {
            val visible = action.isEnabledOnSlideEditor
            val frameColorLayout = slideEditorBottomLayoutFragment.binding!!.frameColorLayout
            frameColorLayout.setVisible(visible)
            // When the button is hidden, its label, icon and listener stay as they were; only its
            // visibility changes.
            if (visible) {
                val bottomBarBinding = slideEditorBottomLayoutFragment.binding!!
                val additionalField = action.additionalField
                bottomBarBinding.frameColorTextSlideEditor.setText(additionalField.name)
                // The fragment itself is the click listener, so it must tell this layout apart
                // from the upgrade layout that it also handles.
                slideEditorBottomLayoutFragment.binding!!.frameColorLayout.setOnClickListener(slideEditorBottomLayoutFragment)
                // Glide.with(view) ties this load to the lifecycle of the view's host, while the
                // accessory load below is tied to the fragment.
                val requestBuilder = Glide.with(slideEditorBottomLayoutFragment.binding!!.frameColorImageSlideEditor)
                    .load(additionalField.icon)
                requestBuilder.into(slideEditorBottomLayoutFragment.binding!!.frameColorImageSlideEditor)
            }
        } else if (action is EditorEffect.ToggleAccessorySelection) {
            // Accessories are the editor's upgradable components, so they show on the upgrade button.
            val accessoryLayout = slideEditorBottomLayoutFragment.binding!!.upgradeLayout
            accessoryLayout.setVisible(action.isEnable)
            if (action.isEnable) {
                slideEditorBottomLayoutFragment.binding!!.upgradeLayout.setOnClickListener(slideEditorBottomLayoutFragment)
                val bottomBarBinding = slideEditorBottomLayoutFragment.binding!!
                val accessoryField = action.accessoryAdditionalFields
                // A missing accessory field sets the label's text to null, so the label shows
                // nothing.
                val accessoryName: String? = if (accessoryField != null) accessoryField.name else null
                bottomBarBinding.accessoryTextSlideEditor.setText(accessoryName)
                // Without an icon no load starts, so the image view keeps whatever it showed
                // before.
                if (accessoryField != null && accessoryField.icon != null) {
                    val requestBuilder = Glide.with(slideEditorBottomLayoutFragment).load(accessoryField.icon)
                    requestBuilder.into(slideEditorBottomLayoutFragment.binding!!.accessoryImageSlideEditor)
                }
            }
        } else if (action is EditorEffect.ToggleTemplateSelection) {
            val templateLayout = slideEditorBottomLayoutFragment.binding!!.templateLayoutSlideEditor
            templateLayout.setVisible(action.isEnable)
        }
    }
}
