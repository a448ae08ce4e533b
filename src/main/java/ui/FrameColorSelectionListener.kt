/*
 * Turns a tap on a colour cell into a SelectFrameColor event for the fragment's editor view model,
 * which is read at tap time.
 */
package ui

import app.editor.state.FrameColorEvent
import com.ixritra.android.data.model.AttributeFrameColor

class FrameColorSelectionListener(private val fragment: FrameColorDialogFragment) :
    ColorAdapter.OnColorSelectedListener {
    override fun onColorSelected(frameColor: AttributeFrameColor) {
        fragment.editorViewModel.processAttributeViewAction(FrameColorEvent.SelectFrameColor(frameColor))
    }
}
