/*
 * A picker entry with a display name and a related value.
 */
package com.ixritra.android.data.model

data class State (
    override val name: String,
    val related: String
) : PickerItem
