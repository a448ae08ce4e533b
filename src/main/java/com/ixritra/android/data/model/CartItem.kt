/*
 * Models one cart line as mutable Gson-mapped properties: an identifier, quantity, unit price,
 * per-voucher discounts, three subtotals, nested free-print, product, upsell and display data, and
 * two flags with no SerializedName mapping. deepCopy produces a separate CartItem whose properties
 * hold the same values as the source.
 */
package com.ixritra.android.data.model

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * projectId is read from either hashKey or hash_key and written as hashKey. Every parameter has a
 * default, which gives deepCopy the no-argument constructor it relies on.
 */
class CartItem(

    @SerializedName("hashKey", alternate = ["hash_key"])
    var projectId: String? = null,

    var quantity: Int = 0,

    @SerializedName("unit_price")
    var unitPrice: BigDecimal = BigDecimal(0.0),

    var discounts: List<CartItemDiscount> = arrayListOf(),

    @SerializedName("subtotal")
    var subTotal: BigDecimal = BigDecimal(0.0),

    @SerializedName("subtotal_without_upgrade")
    var subTotalWithoutUpgrade: BigDecimal = BigDecimal(0.0),

    @SerializedName("subtotal_with_discount")
    var subTotalWithDiscount: BigDecimal = BigDecimal(0.0),

    @SerializedName("free_prints")
    var freePrints: CartItemFreePrints? = null,

    @SerializedName("cart_itemable")
    var cartProductDetail: CartProductDetail? = null,

    @SerializedName("cart_item_upsell")
    var cartItemUpsell: CartItemUpsell? = null,

    @SerializedName("display_options")
    var displayOptions: DisplayOptions = DisplayOptions(),

    @SerializedName("free_shipping_tier_enabled")
    var freeShippingTierEnabled: Boolean = false,

    var isQualifiedPromotionItem: Boolean = false,

    var isSelectedForDelete: Boolean = false,
) : DeepCopy<CartItem> {

    /**
     * Starts from a default instance and assigns all fourteen properties from this one. The
     * discount list, BigDecimals and nested objects are assigned by reference, so changing the
     * shared list or a nested object through one item also changes it in the other.
     */
    override fun deepCopy(): CartItem {
        return CartItem().apply {
            this.projectId = this@CartItem.projectId
            this.quantity = this@CartItem.quantity
            this.unitPrice = this@CartItem.unitPrice
            this.discounts = this@CartItem.discounts
            this.subTotal = this@CartItem.subTotal
            this.subTotalWithoutUpgrade = this@CartItem.subTotalWithoutUpgrade
            this.subTotalWithDiscount = this@CartItem.subTotalWithDiscount
            this.cartProductDetail = this@CartItem.cartProductDetail
            this.cartItemUpsell = this@CartItem.cartItemUpsell
            this.freePrints = this@CartItem.freePrints
            this.isQualifiedPromotionItem = this@CartItem.isQualifiedPromotionItem
            this.isSelectedForDelete = this@CartItem.isSelectedForDelete
            this.freeShippingTierEnabled = this@CartItem.freeShippingTierEnabled
            this.displayOptions = this@CartItem.displayOptions
        }
    }
}
