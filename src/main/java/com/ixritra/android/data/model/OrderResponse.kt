/*
 * One page of orders with the current and last page numbers, the total count and that page's order
 * list.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class OrderResponse(
    @SerializedName("current_page")
    var currentPage: Int? = null,
    @SerializedName("last_page")
    var lastPage: Int? = null,
    var total: Int? = null,
    var data: List<ApOrder>? = null
)
