package com.ixritra.android.data.model

/**
 * Data class representing a ixritra partner.
 */
data class Partner(
    var displayName: String? = null,
    var id: Int? = null,
    var code: String? = null,
    var image: String? = null,
    var categories: List<PartnerCategory>? = null,
    var isActive: Boolean? = null
)
