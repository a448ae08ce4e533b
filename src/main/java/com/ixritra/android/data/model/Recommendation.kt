/*
 * Recommended products, a success flag, an optional total and optional types.
 */
package com.ixritra.android.data.model

data class Recommendation(
        val data: List<RecommendedProduct>,
        val success: Boolean,
        val total: Int?,
        val types: Types?
)
