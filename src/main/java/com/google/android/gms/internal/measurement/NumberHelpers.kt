package com.google.android.gms.internal.measurement

import android.content.Context
import android.content.res.Resources
import com.ixritra.android.data.model.Slide
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

/** The app's own small number helpers. */
object NumberHelpers {

    /** [dp] density-independent pixels in pixels of [context]'s screen. */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()

    /** [value] rounded half up to [places] decimal places; null when it is null or not finite. */
    @JvmStatic
    fun roundHalfUp(value: Number?, places: Int): Double? {
        val d = value?.toDouble() ?: return null
        if (d.isNaN() || d.isInfinite()) return null
        return BigDecimal(d.toString()).setScale(places, RoundingMode.HALF_UP).toDouble()
    }

    /** The width-to-height ratio of a slide of [dimensions] (width, height); 0 without a height. */
    @JvmStatic
    fun widthToHeightRatio(dimensions: Pair<Float, Float>): Float =
        if (dimensions.second == 0f) 0f else dimensions.first / dimensions.second

    /** The number of the left page of a two-page [slide]: slide 2 holds pages 3 and 4. */
    @JvmStatic
    fun leftPageNumber(slide: Slide): String = ((slide.liveDataPosition.value ?: slide.position) * 2 - 1).toString()

    /** The number of the right page of a two-page [slide]. */
    @JvmStatic
    fun rightPageNumber(slide: Slide): String = ((slide.liveDataPosition.value ?: slide.position) * 2).toString()
}
