/*
 * Immutable store-language record whose fields all default to empty strings or false.
 */
package com.ixritra.android.data.model

data class StoreLanguage(
    val storeCode: String = "",
    val id: String = "",
    val code: String = "",
    val label: String = "",
    val displayCode: String = "",
    val isDefault: Boolean = false
)
