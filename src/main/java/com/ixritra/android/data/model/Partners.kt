package com.ixritra.android.data.model

/**
 * Holds a list of partners.
 */
data class Partners(
    val partners: List<Partner>? = null
)
