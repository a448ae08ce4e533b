/*
 * Computes a ripple radius as half the distance SizeUtils reports for an offset packed from the
 * size's width and height. Bounded ripples add RadiusDelta, converted to pixels by the draw
 * target.
 */
package ripple

import geometry.PackedSize
import geometry.SizeUtils
import ui.DrawTarget
import app.util2.ImageLoader

internal object RippleRadius {
    @JvmField
    val RadiusDelta = 10f

    fun computeRadius(drawScope: DrawTarget, bounded: Boolean, size: Long): Float {
        val offset = ImageLoader.packOffset(PackedSize.width(size), PackedSize.height(size))
        val minimumRadius = SizeUtils.distance(offset) / 2f

        return if (bounded) minimumRadius + drawScope.toPx(RadiusDelta)
        else minimumRadius
    }
}
