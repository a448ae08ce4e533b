/*
 * Immutable numbered term pairing a number with its description text.
 */
package com.ixritra.android.data.model

data class TermItem(
    val number: Int,
    val description: String
)
