package p.k.d.a

import android.content.Context
import kotlin.math.roundToInt

/** The screen-size helper under its hidden name: d1 turns density-independent pixels into pixels. */
object c {
    @JvmStatic
    fun d1(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
