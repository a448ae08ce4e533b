/*
 * The one state the voucher product screen renders: a mixed entry list, with an optional name and
 * voucher code.
 */
package app.voucher

sealed class VoucherProductsState {
    data class ShowVoucherProduct(
        val products: ArrayList<Any>,
        val name: String?,
        val voucherCode: String?
    ) : VoucherProductsState()
}
