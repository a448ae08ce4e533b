/*
 * Routes a chosen voucher to a product screen. Inside the fragment's lifecycleScope it looks up
 * the product family for the affiliate code. A found family opens either the template list or the
 * photo picker, and a missing one falls back to a web product page through the voucher's menu item
 * code.
 */
package com.ixritra.android.page.affiliate

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.page.products.TemplateListActivity
import kotlinx.coroutines.launch

internal fun AffiliateInformationFragment.selectVoucherProduct(
    affiliateCode: String,
    context: Context,
    voucherPair: Pair<String, List<VoucherProducts>>
) {

    lifecycleScope.launch {
        val selectedProductFamily = affiliateInformationViewModel.getProductFamilyWithSelectedAttributes(affiliateCode)
        selectedProductFamily?.let { selectedFamily ->

            if (selectedFamily.productSizes?.firstOrNull()?.showTemplate == true) {

                val itemCode = voucherPair.first

                startActivity(
                    TemplateListActivity.createIntent(
                        context,
                        selectedFamily,
                        itemCode = itemCode
                    )
                )
            } else {
                startActivity(
                    PhotoPickerActivity.createIntent(
                        context,
                        selectedFamily,
                        voucherCode = voucherPair.first
                    )
                )
            }
        } ?: run {
            // No product family for the code: fall back to the voucher's menu item
            val menuItemCode = voucherPair.second[0].mobileMenuItemCode ?: return@launch
            // voucherPair.second must not be empty, as [0] throws otherwise; a null menu item code
            // or a null family here opens nothing.
            affiliateInformationViewModel.getProductFamilyByMenuItemCode(menuItemCode)?.let {
                OpenWebProductAction(
                    this@selectVoucherProduct,
                    voucherPair
                )(context, it)
            }
        }
    }
}
