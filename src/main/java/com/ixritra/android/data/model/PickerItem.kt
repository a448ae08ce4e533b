/*
 * Minimal contract for items shown in a picker: an optional display name.
 */
package com.ixritra.android.data.model

interface PickerItem {
    val name: String?
}
