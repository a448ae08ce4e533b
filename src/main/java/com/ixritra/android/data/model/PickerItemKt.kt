@file:JvmName("PickerItemKt")

package com.ixritra.android.data.model

/**
 * Turn a collection of strings into PickerItem data object.
 */
fun Collection<String?>.toPickerItemList() : List<PickerItem> {
    // Each item is a new anonymous object, so equality is by identity.
    return map { string -> object : PickerItem{ override val name = string} }
}
