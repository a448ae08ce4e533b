/*
 * Names the destinations the voucher flow can move to: the data cases carry a product family or a
 * web URL and name, plus an optional voucher code, and the object cases carry nothing.
 */
package app.voucher

import com.ixritra.android.data.model.ProductFamily

sealed class VoucherNavigation {
    data class NavigateToPhotoPickerActivity(val productFamily: ProductFamily, val voucherCode: String?) : VoucherNavigation()
    data class NavigateToTemplateActivity(val productFamily: ProductFamily, val voucherCode: String?) : VoucherNavigation()
    data class NavigateToWebProductActivity(val actionUrl: String, val displayName: String, val voucherCode: String?, val productConfig: String?) : VoucherNavigation()
    object ShowPhotoPicker : VoucherNavigation()
    object ShowTerms : VoucherNavigation()
    object ShowHome : VoucherNavigation()
}
