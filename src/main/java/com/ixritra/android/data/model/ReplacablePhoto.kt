/*
 * Marks whether the photo at one slide position was replaced.
 */
package com.ixritra.android.data.model

data class ReplacablePhoto(var isReplaced: Boolean = false, var slidePosition: Int)
