/*
 * Image component that holds positioning data, an image rectangle and a background colour. The
 * colour is stored as a decimal string and turned back into hex on read. Its deepCopy gives the
 * copy a new random id and its own rectangle, so the copy can be edited as a separate component.
 */
package com.ixritra.android.data.model

import app.ui2.GsonExcluded
import app.graphics.ColorUtils
import java.util.UUID

class EditableImageDataComponent(
    var positioningData: PositioningData? = null,
    var backgroundColor: String? = null,
    var renderBackgroundColor: Boolean = false,
    var backgroundLegacyRendering: Boolean = false,
    var isCalledResetImageRectToFill: Boolean = false,
    var imageRect: ImageRect = ImageRect(),
    @GsonExcluded
    var assetUrl: String? = null
) : Component() {

    companion object {
        @Transient
        const val DEFAULT_COVER_COLOR = "#FFFFFF"
    }

    @GsonExcluded
    private var bleedData: BleedData.ComponentBleedData? = null

    /**
     * Converts the stored decimal colour to hex through ColorUtils, and falls back to white when
     * no colour is set.
     */
    fun getHexBackgroundColor(): String {
        return ColorUtils.toHexColor(backgroundColor, DEFAULT_COVER_COLOR)
    }

    // Stores the colour as a decimal string parsed from a hex code with or without a leading '#'.
    fun setDecimalBackgroundColor(hexColorCode: String) {
        // For example, "#FF0000" becomes "16711680". A string that is not hex, or a value above
        // the Int range such as an eight-digit code starting with 8 or higher, makes
        // Integer.valueOf throw NumberFormatException.
        backgroundColor =
            Integer.valueOf(
                if (hexColorCode.startsWith("#")) hexColorCode.replace("#", "") else hexColorCode,
                16,
            ).toString()
    }

    override fun deepCopy(): EditableImageDataComponent {
        val c = getParentDeepCopy(EditableImageDataComponent())
        // The copy gets a fresh random id, so it never shares its identity with the source.
        c.id = UUID.randomUUID().toString()
        c.positioningData = positioningData?.deepCopy()
        c.backgroundColor = backgroundColor
        c.renderBackgroundColor = renderBackgroundColor
        c.backgroundLegacyRendering = backgroundLegacyRendering
        c.isCalledResetImageRectToFill = isCalledResetImageRectToFill
        c.assetUrl = assetUrl
        // The rectangle is rebuilt field by field, so the copy does not share the mutable
        // ImageRect instance with the source.
        c.imageRect = ImageRect().apply {
            id = imageRect.id
            x = imageRect.x
            y = imageRect.y
            width = imageRect.width
            height = imageRect.height
            __type = imageRect.__type
        }

        return c
    }
}
