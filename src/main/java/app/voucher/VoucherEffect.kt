/*
 * Defines the one-shot UI effects for the voucher screens, each tagged with the VoucherStatus it
 * applies to. The class is sealed, so a `when` over it must cover every subclass.
 */
package app.voucher

import com.ixritra.android.data.model.Voucher
import com.ixritra.android.type.VoucherStatus

/**
 * Each subclass overrides voucherStatus in its own constructor, so the status is part of that
 * subclass's equals, hashCode and copy.
 */
sealed class VoucherEffect(open val voucherStatus: VoucherStatus) {
    data class ShowVouchers(val vouchers: List<Voucher>, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    /**
     * Holds the same fields as ShowVouchers; only the subclass type tells a receiver which case it
     * has.
     */
    data class LoadMoreVouchers(val vouchers: List<Voucher>, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    data class ShowDialog(val title: String, val message: String, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    /**
     * errorMessage may be null, so a receiver must supply its own fallback text.
     */
    data class ShowErrorDialog(val errorMessage: String?, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    data class RequestMobileVerification(val voucherCode: String, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    /**
     * title comes last and defaults to null, so callers can pass just message and status.
     */
    data class ShowProgressDialog(val message: String, override val voucherStatus: VoucherStatus, val title: String? = null) : VoucherEffect(voucherStatus)

    data class ShowClaimVoucherToast(val message: String, override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)

    data class DismissDialog(override val voucherStatus: VoucherStatus) : VoucherEffect(voucherStatus)
}
