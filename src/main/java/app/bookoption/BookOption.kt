/*
 * Immutable value for one book option, pairing a product size with an optional promotion voucher.
 */
package app.bookoption

import com.ixritra.android.data.model.PromotionVoucher
import ci.ProductSizeEntity

data class BookOption(
    val id: String,
    val displayName: String?,
    val description: String?,
    val isMmab: Boolean,
    val productSize: ProductSizeEntity,
    val promotionVoucher: PromotionVoucher?
)
