/*
 * Renders product size cells for a RecyclerView and reports taps to the supplied listener.
 * onBindViewHolder reads the current productSizes list and the mutable promotionVoucher on every
 * bind. A non-null voucher shows the original price, a discounted price and the voucher code; a
 * null voucher hides the promotion views. Since holders are recycled, each bind sets the
 * visibility of every optional view it touches, so no state carries over from a previous item.
 */
package products.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductSizeBinding
import ci.ProductSizeEntity
import app.rpc.ArrayUtils
import app.support.setVisible
import app.text.applyPriceStyle
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher
import java.math.BigDecimal

class ProductSizeCellAdapter(
    private val countryCode: String,
    private val currency: String,
    private val pricingId: Long,
    private val cellClickListener: OnProductSizeClickListener,
    var promotionVoucher: PromotionVoucher?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers no redraw by itself; getItemCount and onBindViewHolder read
     * whatever list is current when they run.
     */
    var productSizes = listOf<ProductSizeEntity>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductSizeViewHolder(
            ProductSizeBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.cell_product_size,
                    parent,
                    false
                )
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ProductSizeViewHolder).let { holder ->
            val productSize = productSizes[position]
            // The holder keeps the entity so the selection check below reads it through the
            // holder.
            holder.productSize = productSize
            holder.binding.let {
                it.ribbonNew.visibility = if (productSize.isNew) View.VISIBLE else View.GONE
                // A null icon counts as empty, so the icon view is hidden for both null and "".
                val isIconUrlEmpty = productSize.icon.isNullOrEmpty()
                it.rootLayout.let { rootLayout ->
                    val context = rootLayout.context
                    it.productSizeIconImageView.let { productSizeIconImageView ->
                        if (isIconUrlEmpty) {
                            productSizeIconImageView.visibility = View.GONE
                        } else {
                            productSizeIconImageView.visibility = View.VISIBLE
                            ImageLoader.loadImage(
                                productSizeIconImageView,
                                context,
                                productSize.icon,
                                true,
                                R.drawable.ic_product_simplebook_12_12
                            )
                        }
                    }
                    // promotionVoucher is read at bind time, so changing it affects only cells
                    // bound afterwards.
                    promotionVoucher?.let { promotionVoucher ->
                        val priceText = ArrayUtils.formatPrice(
                            productSize.unitPrice,
                            countryCode,
                            currency,
                            pricingId,
                            false
                        )
                        it.productSizePriceTextView.text = context.getString(
                            R.string.product_detail_size_price,
                            priceText
                        ).applyPriceStyle(priceText)
                        // Discount amount from the voucher's percentage
                        val promotionPrice = productSize.unitPrice
                            .multiply(BigDecimal(promotionVoucher.discountPercentage.toString())).divide(BigDecimal(100))
                        // The discount is computed in BigDecimal throughout. For example, 20.00 at
                        // 15% gives a discount of 3.00 and a new
                        // price of 17.00.
                        val newPrice = productSize.unitPrice.minus(BigDecimal(promotionPrice.toString()))
                        // The divisor is exactly 100, so the earlier divide always terminates and
                        // needs no rounding mode. The new price uses the same country, currency
                        // and pricing id as the original, so both prices format alike.
                        val newPriceText =
                            ArrayUtils.formatPrice(newPrice, countryCode, currency, pricingId, false)
                        // Both promotion views are made visible here because the null-voucher
                        // branch hides them, and a recycled cell may arrive hidden.
                        it.productSizePromotionPriceTextView.let { view ->
                            view.visibility = View.VISIBLE
                            it.productSizePromotionLayout.visibility = View.VISIBLE
                            view.text = newPriceText
                        }
                        it.productSizePromotionCodeTextView.text = promotionVoucher.voucherCode
                    } ?: run {
                        it.productSizePromotionPriceTextView.visibility = View.GONE
                        it.productSizePromotionLayout.visibility = View.GONE
                        it.productSizePriceTextView.text = context.getString(
                            R.string.product_detail_size_price, ArrayUtils.formatPrice(
                                productSize.unitPrice,
                                countryCode,
                                currency,
                                pricingId,
                                false
                            )
                        )
                    }
                    it.productSizeNameTextView.text = productSize.displayName
                    // Set on every bind, so a recycled cell never keeps another item's
                    // free-shipping badge.
                    it.freeShippingLayout.setVisible(productSize.freeShippingTierEnabled)
                    it.productSizeLayout.let { productSizeLayout ->
                        it.productSizeSelectionIconImageView.let { productSizeSelectionIconImageView ->
                            when {
                                // Selected cells show the check icon on a light blue background;
                                // the other branch resets both for recycled cells.
                                holder.productSize.isSelected -> {
                                    productSizeSelectionIconImageView.visibility = View.VISIBLE
                                    productSizeLayout.setBackgroundColor(
                                        ContextCompat.getColor(context, R.color.light_blue)
                                    )
                                }
                                !holder.productSize.isSelected -> {
                                    // INVISIBLE keeps the icon's space, so selected and unselected
                                    // cells have the same layout.
                                    productSizeSelectionIconImageView.visibility = View.INVISIBLE
                                    productSizeLayout.setBackgroundColor(
                                        ContextCompat.getColor(context, R.color.white)
                                    )
                                }
                            }
                        }
                    }
                    // The listener captures this bind's entity; rebinding the view to another
                    // position replaces it.
                    rootLayout.setOnClickListener {
                        cellClickListener.onProductSizeClicked(productSize)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return productSizes.size
    }

    inner class ProductSizeViewHolder(val binding: ProductSizeBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        /**
         * Assigned on every bind before it is read, so reads after onBindViewHolder are
         * initialised.
         */
        lateinit var productSize: ProductSizeEntity
    }

    interface OnProductSizeClickListener {
        fun onProductSizeClicked(productSize: ProductSizeEntity)
    }
}
