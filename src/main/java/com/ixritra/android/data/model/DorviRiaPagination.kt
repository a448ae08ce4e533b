/*
 * Gson model that holds the current page number, with a deepCopy that returns a new instance
 * holding the same value.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

class DorviRiaPagination(
    @SerializedName("current_page")
    var currentPage: Int? = null
) : DeepCopy<DorviRiaPagination> {

    override fun deepCopy(): DorviRiaPagination {
        return DorviRiaPagination().apply {
            this.currentPage = this@DorviRiaPagination.currentPage
        }
    }
}
