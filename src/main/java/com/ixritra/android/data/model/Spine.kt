/*
 * Holds a spine's mutable position and size, in plain units and millimetres, plus slide
 * dimensions.
 */
package com.ixritra.android.data.model

class Spine(
    var x: Float = 0F,
    var y: Float = 0F,
    var width: Float = 0F,
    var height: Float = 0F,

    var widthInMM: Float = 0F,
    var heightInMM: Float = 0F,

    var slideDimensions: Pair<Float, Float> = Pair(0F, 0F)
)
