/*
 * Shows one Voucher as a card with logo, title, description, a date line and a use button whose
 * visibility depends on the voucher status. init adds the inflated layout and gives the use button
 * and the whole card their own click listener objects, each handed this cell; bindVoucher then
 * copies the voucher field into the views. The companion functions expose the private button text
 * and validity setters as static calls.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.R
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherStatus
import app.databinding.CellVoucherViews
import app.clicks.MultiClickListener2
import app.clicks.ViewClickListener
import app.util2.ImageLoader

class CellVoucher(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs, 0)  {
    @JvmField val binding = CellVoucherViews.inflate(LayoutInflater.from(context), this, false)

    /**
     * Receives the use and details actions for a voucher.
     */
    @JvmField var listener: VoucherActionListener? = null
    @JvmField var voucher: Voucher? = null

    companion object {
        const val INITIAL_STATE = 0

        @JvmStatic
        fun applyButtonText(cellVoucher: CellVoucher, text: String) {
            cellVoucher.setButtonText(text)
        }

        @JvmStatic
        fun applyVoucherValid(cellVoucher: CellVoucher, isVoucherValid: Boolean) {
            cellVoucher.setVoucherValid(isVoucherValid)
        }
    }

    init {
        addView(binding.root)
        binding.useVoucherNowButton.setOnClickListener(MultiClickListener2(14, this))
        binding.voucherLayout.setOnClickListener(ViewClickListener(9, this))
        // voucher is still null here, so this call changes no view; bindVoucher has to run again
        // once voucher is set.
        bindVoucher()
    }

    private fun setButtonText(text: String) {
        binding.useVoucherNowButton.text = text
    }

    private fun setVoucherValid(isValid: Boolean) {
        binding.useVoucherNowButton.isEnabled = isValid
        // An invalid voucher disables the button and shows the message; a valid one enables it and
        // removes the message from layout.
        binding.invalidVoucherMessageTextView.visibility = if(isValid) View.GONE else View.VISIBLE
    }

    fun bindVoucher() {
        voucher?.let {
            // A null or empty logo URL hides the icon container; otherwise the logo is loaded into
            // it.
            if (voucher?.logoUrl.isNullOrEmpty()) {
                binding.voucherIconLinearLayout.visibility = View.GONE
            } else {
                binding.voucherIconLinearLayout.visibility = View.VISIBLE
                ImageLoader.load(binding.voucherIconImageView, it.logoUrl!!, scaledDensity = 0.4f, darkModeEnabled = true)
            }

            // A null name or description leaves the text the view already had, so a reused cell
            // can show earlier content.
            if (it.name != null) {
                binding.voucherTitleTextView.text =
                    Html.fromHtml(
                        it.name,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            }

            if (it.description != null) {
                binding.voucherDescriptionTextView.text =
                    Html.fromHtml(
                        it.description,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            }

            // The active flag or ACTIVE status shows the button and the expiry date; EXPIRED shows
            // the expired text, USED the used date, and any other status falls back to the expired
            // text, all three with the button gone.
            if (it.isActiveVoucher || it.status == VoucherStatus.ACTIVE) {
                binding.useVoucherNowButton.visibility = View.VISIBLE
                binding.voucherExpiryTextView.text = context.getString(R.string.vouchers_expires_at, it.expiryDate)
            } else if (it.status == VoucherStatus.EXPIRED) {
                binding.useVoucherNowButton.visibility = View.GONE
                binding.voucherExpiryTextView.text = context.getString(R.string.vouchers_expired_on, it.expiryDate)
            } else if (it.status == VoucherStatus.USED) {
                binding.useVoucherNowButton.visibility = View.GONE
                binding.voucherExpiryTextView.text = context.getString(R.string.vouchers_used_on, it.usedDate)
            } else {
                binding.useVoucherNowButton.visibility = View.GONE
                binding.voucherExpiryTextView.text = context.getString(R.string.vouchers_expired_on, it.expiryDate)
            }
        }
    }

    interface VoucherActionListener {
        fun onVoucherUse(voucher: Voucher)
        fun onVoucherDetails(voucher: Voucher)
    }

}
