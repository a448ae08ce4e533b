/*
 * Holds one page of vouchers with its paging counts; every field may be null.
 */
package com.ixritra.android.data.model

class VouchersResponse(
    var currentPage: Int? = null,

    var lastPage: Int? = null,

    var total: Int? = null,

    var vouchers: List<Voucher>? = null
)
