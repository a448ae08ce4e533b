/*
 * Maps an upsell offer attached to a cart item: its id, the offer data and the price read from
 * upsell_price.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * CartItem upsell (nested inside CartItem)
 */
class CartItemUpsell(

    var id: Int? = null,

    var upsell: UpsellData? = null,

    @SerializedName("upsell_price")
    var upsellPrice: Double? = null
) {

    /**
     * This is not a constructor parameter, so it starts null and callers set it after
     * construction.
     */
    var baseProductDisplayName: String? = null

}
