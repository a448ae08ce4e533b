/*
 * Binds affiliate vouchers into RecyclerView cells, each showing a name, a description and a
 * status button. The button's label and enabled state come from the voucher's status. Button
 * clicks pass the bound voucher to the supplied listener. Assigning vouchers replaces the list
 * without notifying the adapter, so callers must signal the change themselves.
 */
package app.affiliate.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CellAffiliateVoucherBinding
import com.ixritra.android.R
import com.ixritra.android.data.model.AffiliateInformationVoucher
import com.ixritra.android.data.model.AffiliateVoucherStatus
import com.ixritra.android.data.model.status

class AffiliateVoucherAdapter(private val cellClickListener: OnVoucherClickListener)
    : RecyclerView.Adapter<AffiliateVoucherAdapter.VoucherViewHolder>() {
    var vouchers = listOf<AffiliateInformationVoucher>()
    override fun getItemCount(): Int = vouchers.size

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val voucher = vouchers[position]

        holder.binding.apply {
            voucherTitleTextView.text = voucher.name
            voucherDescriptionTextView.text = voucher.description

            // Both vals are assigned in every when branch, which the compiler enforces.
            val buttonText: Int
            val enabled: Boolean
            // USED and FULLY_REDEEMED disable the button; USE_NOW and every other status stay
            // enabled.
            when (voucher.status) {
                AffiliateVoucherStatus.USE_NOW -> {
                    buttonText = R.string.affiliate_use_now_voucher
                    enabled = true
                }
                AffiliateVoucherStatus.USED -> {
                    buttonText = R.string.affiliate_used_voucher
                    enabled = false
                }
                AffiliateVoucherStatus.FULLY_REDEEMED -> {
                    buttonText = R.string.affiliate_fully_redeemed
                    enabled = false
                }
                else -> {
                    buttonText = R.string.affiliate_collect_voucher
                    enabled = true
                }
            }
            voucherStatusButton.text = root.context.getString(buttonText)
            voucherStatusButton.isEnabled = enabled
            // The listener is reset on every bind, so a recycled cell reports the voucher now at
            // its position.
            voucherStatusButton.setOnClickListener {
                cellClickListener.onVoucherClicked(voucher)
            }
        }
    }

    /**
     * attachToParent is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder =
        VoucherViewHolder(
            CellAffiliateVoucherBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ))


    inner class VoucherViewHolder(val binding: CellAffiliateVoucherBinding):
        RecyclerView.ViewHolder(binding.root)

    interface OnVoucherClickListener {
        fun onVoucherClicked(voucher: AffiliateInformationVoucher)
    }
}
