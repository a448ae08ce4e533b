/*
 * Gson model of one order line, made of a link, a product code and a product name, each with a
 * non-null default when built in code.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class DorviRiaOrderItem(
    @SerializedName("link")
    var link: Link? = Link(),
    @SerializedName("productCode")
    var productCode: String? = "",
    @SerializedName("productName")
    var productName: String? = ""
)
