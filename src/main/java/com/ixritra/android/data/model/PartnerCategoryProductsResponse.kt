/*
 * One page of partner products plus paging numbers; products may be null.
 */
package com.ixritra.android.data.model

data class PartnerCategoryProductsResponse(
    val currentPage: Int = 0,
    val lastPage: Int = 0,
    val perPage: Int = 0,
    val products: List<PartnerProductSize>? = null
)
