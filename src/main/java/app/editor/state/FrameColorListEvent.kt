/*
 * Events to refresh the frame color list, show or hide Cta info for a field, and report a chosen
 * value.
 */
package app.editor.state

import com.ixritra.android.data.model.AttributeAdditionalField
import com.ixritra.android.data.model.AttributeFrameColor

sealed class FrameColorListEvent {
    data class UpdateFrameColorList(val title: String?, val frameColors: List<AttributeFrameColor>?, val currentFrameColor: String?) : FrameColorListEvent()
    data class ShowCtaInfoLayout(val additionalField: AttributeAdditionalField) : FrameColorListEvent()
    object HideCtaInfo : FrameColorListEvent()
    /**
     * Unlike UpdateEvent.UpdateSelectionSuccess, this value may be null.
     */
    data class UpdateSelectionSuccess(val value: String?) : FrameColorListEvent()
}
