/*
 * Holds a component's normalized position and size, plus an optional aspect-ratio pair.
 */
package com.ixritra.android.data.model

data class ComponentRect(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float,
        val aspectRatio: Pair<Float, Float>?
)
