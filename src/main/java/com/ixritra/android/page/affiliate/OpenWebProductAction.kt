/*
 * Opens the web product page as a (Context, ProductFamily) callable, started from the stored
 * fragment with the family's action URL and display name and the first element of the voucher pair
 * as item code.
 */
package com.ixritra.android.page.affiliate

import android.content.Context
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.page.webproduct.WebProductActivity

class OpenWebProductAction(
    private val fragment: AffiliateInformationFragment,
    private val voucherPair: Pair<String, List<VoucherProducts>>
) : (Context, ProductFamily) -> Unit {
    override fun invoke(context: Context, productFamily: ProductFamily) {
        with(fragment) {
            startActivity(
                WebProductActivity.createIntent(
                    context = context,
                    url = productFamily.actionUrl,
                    productFamilyName = productFamily.displayName,
                    itemCode = voucherPair.first
                )
            )
        }
    }
}
