/*
 * Dialog OK handler that opens a fixed store details address through an ACTION_VIEW intent started
 * from the product detail activity.
 */
package products.detail

import android.content.Intent
import com.ixritra.android.data.model.toUri
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.shared.CustomDialogFragment

class RateAppAction(
    private val activity: ProductsDetailActivity
) : CustomDialogFragment.OkayListener {

    override fun onOkayClicked(dialog: CustomDialogFragment) {
        val uri = "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER".toUri
        // ACTION_VIEW lets the system choose an app that can show the URI.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }
}
