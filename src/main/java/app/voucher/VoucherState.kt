/*
 * Sealed set of voucher screen states, each carrying the VoucherStatus it belongs to.
 * ToggleEmptyState and ToggleVoucherInput add a flag for whether that element should be shown.
 */
package app.voucher

import com.ixritra.android.type.VoucherStatus

sealed class VoucherState(open val voucherStatus: VoucherStatus) {
    data class Loading(override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)

    data class LoadMore(override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)

    data class Success(override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)

    data class ToggleEmptyState(val shouldShow: Boolean, override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)

    data class ToggleVoucherInput(val shouldShow: Boolean, override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)

    data class Error(override val voucherStatus: VoucherStatus) : VoucherState(voucherStatus)
}
