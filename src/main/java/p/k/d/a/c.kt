package p.k.d.a

import android.content.Context
import kotlin.math.roundToInt

/** The screen-size helper under its hidden name: d1 turns density-independent pixels into pixels. */
object c {
    @JvmStatic
    fun d1(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** toMutableList under its hidden name: a list of its own holding the same elements. */
    @JvmStatic
    fun <T> Y0(elements: Iterable<T>): MutableList<T> = elements.toMutableList()

    /** The builder's check under its hidden name: a component that was not given throws. */
    @JvmStatic
    fun <T> t0(requirement: T?, type: Class<T>) {
        if (requirement == null) throw IllegalStateException(type.canonicalName + " must be set")
    }
}
