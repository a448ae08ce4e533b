/*
 * A plain class, not a data class, so equality is by identity, and it is not Serializable. Gson
 * maps four fields by name and two by snake_case keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class UpsellData(

    var id: Int? = null,

    var name: String? = null,

    var title: String? = null,

    @SerializedName("product_config")
    var productConfig: String? = null,

    var description: String? = null,

    @SerializedName("cart_description")
    var cartDescription: String? = null
)
