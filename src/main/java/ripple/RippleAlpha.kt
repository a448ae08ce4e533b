/*
 * Holds four alpha values, one per ripple interaction state, with value equality and a readable
 * string form over all four.
 */
package ripple

class RippleAlpha(
    @JvmField val draggedAlpha: Float,
    @JvmField val focusedAlpha: Float,
    @JvmField val hoveredAlpha: Float,
    @JvmField val pressedAlpha: Float
) {
    /**
     * Instances are equal only when all four alphas match, compared in the order dragged, focused,
     * hovered, pressed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleAlpha) return false
        if (draggedAlpha != other.draggedAlpha) return false
        if (focusedAlpha != other.focusedAlpha) return false
        if (hoveredAlpha != other.hoveredAlpha) return false
        return pressedAlpha == other.pressedAlpha
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 at each step, so
     * equal instances give equal hashes.
     */
    override fun hashCode(): Int {
        var result = draggedAlpha.hashCode()
        result = 31 * result + focusedAlpha.hashCode()
        result = 31 * result + hoveredAlpha.hashCode()
        result = 31 * result + pressedAlpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "RippleAlpha(draggedAlpha=$draggedAlpha, focusedAlpha=$focusedAlpha, " +
                "hoveredAlpha=$hoveredAlpha, pressedAlpha=$pressedAlpha)"
    }
}
