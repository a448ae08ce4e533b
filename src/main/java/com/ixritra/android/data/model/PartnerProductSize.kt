/*
 * One partner product's name, id, images, friendly URL, unit price and currency; every field
 * nullable.
 */
package com.ixritra.android.data.model

import java.util.ArrayList

data class PartnerProductSize(
    val displayName: String? = null,
    val id: Int? = null,
    val images: ArrayList<String>? = null,
    val friendlyUrl: String? = null,
    val unitPrice: Double? = null,
    val currency: String? = null
)
