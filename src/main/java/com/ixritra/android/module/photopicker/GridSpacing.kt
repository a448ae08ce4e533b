package com.ixritra.android.module.photopicker

import android.content.Context
import kotlin.math.roundToInt

/** The space between the cells of a photo grid: the given dp in pixels of this screen. */
fun gridSpacing(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
