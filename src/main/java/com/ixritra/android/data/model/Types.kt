/*
 * Holds a single integer, mvop, which Recommendation carries as types.
 */
package com.ixritra.android.data.model

data class Types(
        val mvop: Int
)
