/*
 * Picks the carried frame color or clears the current one.
 */
package app.editor.state

import com.ixritra.android.data.model.AttributeFrameColor

sealed class FrameColorEvent {
    data class SelectFrameColor(val frameColor: AttributeFrameColor) : FrameColorEvent()
    object ClearFrameColor : FrameColorEvent()
}
