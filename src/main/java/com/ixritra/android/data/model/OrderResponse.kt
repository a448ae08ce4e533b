package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every paging field is nullable, so callers must handle missing page counts.
 */
class OrderResponse(
    @c_2("current_page")
    var currentPage: Int? = null,
    @c_2("last_page")
    var lastPage: Int? = null,
    var total: Int? = null,
    var data: List<ApOrder>? = null
)
