package com.google.android.gms.internal.measurement

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * The app's own unit helpers, imported under this hidden name.
 */
object k_2 {

    /** [dp] density-independent pixels in pixels of [context]'s screen (the system's without one). */
    @JvmStatic
    fun e(dp: Int, context: Context?): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()
}
