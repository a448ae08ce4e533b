/*
 * Holds one grouped menu parsed by Gson, mapping snake_case JSON keys such as group_menu_items
 * onto nullable properties.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ProductGroupMenu (
    var code:String?,
    @SerializedName("group_menu_id")
    var groupMenuId: Int?,
    @SerializedName("group_menu_items")
    var groupMenuItems: List<ProductGroupMenuItem>?,
    @SerializedName("is_active")
    var isActive: Boolean?,
    var position:Int?,
    var title:String?
)
