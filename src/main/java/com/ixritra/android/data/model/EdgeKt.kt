/*
 * Extension helpers on Edge that compare the unit and box names without regard to case and turn
 * the value into a fraction.
 */
package com.ixritra.android.data.model

import java.util.Locale

fun Edge.isUnitPercentage(): Boolean {
    return unit?.lowercase(Locale.getDefault()) == "%"
}

fun Edge.isBleedBox(): Boolean {
    return box?.lowercase(Locale.getDefault()) == "bleedbox"
}

/**
 * A percent value is divided by 100, so 25 with unit "%" gives 0.25. Other units pass through
 * unchanged, and a null value gives 0.
 */
fun Edge.getEdgeValueInPercentage(): Float {
    return value?.let {
        if (isUnitPercentage()) {
            it / 100f
        } else {
            it
        }
    } ?: 0f
}
