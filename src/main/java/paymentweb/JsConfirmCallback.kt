package paymentweb

import android.webkit.JsResult
import com.ixritra.android.page.paymentweb.PaymentWebFragment
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Callback used to confirm a JS dialog of the payment web screen.
 *
 * @property[result] JsResult used to confirm the JS Dialog
 */
class JsConfirmCallback(private val result: JsResult?, private val fragment: PaymentWebFragment) :
    CustomDialogFragment.OkayListener {
    /**
     * Confirming resolves the page's pending dialog. Loading is hidden whether or not a result
     * exists.
     */
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        result?.confirm()
        fragment.hideLoading()
    }
}
