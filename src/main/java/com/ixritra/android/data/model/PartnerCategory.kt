package com.ixritra.android.data.model

/**
 * Data class representing a category under a ixritra partner.
 */
data class PartnerCategory(
    var id: Int? = null,
    var displayName: String? = null,
    var image: String? = null,
    var isActive: Boolean? = null,
    var code: String? = null
)
