/*
 * Looks up the first partner matching an id or code, or null.
 */
@file:JvmName("PartnerKt")

package com.ixritra.android.data.model

fun List<Partner>.getPartnerById(id: Int): Partner? {
    return firstOrNull { it.id == id }
}

fun List<Partner>.getPartnerByCode(code: String): Partner? {
    return firstOrNull { it.code == code }
}
