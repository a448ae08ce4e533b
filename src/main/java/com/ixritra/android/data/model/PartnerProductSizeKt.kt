@file:JvmName("PartnerProductSizeKt")

package com.ixritra.android.data.model

/**
 * Returns the [PartnerProductSize] whose id matches the given one.
 *
 * @receiver A list of [PartnerProductSize].
 * @param id The selected id.
 *
 * @return The product that matches the passed id, or null if none does.
 */
fun List<PartnerProductSize>.getSelectedProduct(id: Int?): PartnerProductSize? {
    // A null id matches products whose own id is null; first match wins.
    return firstOrNull { it.id == id }
}
