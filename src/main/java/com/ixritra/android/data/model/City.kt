package com.ixritra.android.data.model

/**
 * A city that the address form offers to pick; the deserializers fill the name alone.
 */
data class City(
    override val name: String
) : PickerItem
