/*
 * Lists the events the voucher screens pass to the view model's processVoucherAction; in these
 * files the claim button and load-more listener send GetVoucher and ClaimVoucher.
 */
package app.voucher

import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.type.VoucherStatus

sealed class VoucherAction {
    /**
     * isLoadMore is true when LoadMoreListener sends this action.
     */
    data class GetVoucher(val voucherStatus: VoucherStatus, val isLoadMore: Boolean) : VoucherAction()
    data class RefreshVoucherList(val voucherStatus: VoucherStatus) : VoucherAction()
    data class SetupVoucherInput(val voucherStatus: VoucherStatus) : VoucherAction()
    data class UseNow(val voucher: Voucher?) : VoucherAction()
    /**
     * Holds the raw field text, which is not trimmed before it is sent.
     */
    data class ClaimVoucher(val voucherCode: String) : VoucherAction()
    data class OnProductSizeClick(val productSize: ProductSize) : VoucherAction()
    /**
     * Carries the same family and products pair that a family row is bound to.
     */
    data class OnWebProductClick(val productFamily: ProductFamily, val voucherProducts: VoucherProducts) : VoucherAction()
    object Back : VoucherAction()
    object Dismiss : VoucherAction()
    object Retry : VoucherAction()
}
