package measure

import kotlin.math.roundToInt

/** [value] rounded to the nearest whole pixel. */
fun roundToPixels(value: Float): Float = value.roundToInt().toFloat()
