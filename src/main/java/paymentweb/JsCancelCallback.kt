package paymentweb

import android.webkit.JsResult
import com.ixritra.android.page.paymentweb.PaymentWebFragment
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Callback used to cancel a JS dialog of the payment web screen.
 *
 * @property[result] JsResult used to cancel/dismiss the JS Dialog
 */
class JsCancelCallback(val result: JsResult?, private val fragment: PaymentWebFragment) :
    CustomDialogFragment.SelectionListener {
    /**
     * Dismissing tells the page its dialog was cancelled. With a null result, only the loading
     * indicator is hidden.
     */
    override fun onSelected(dialog: CustomDialogFragment) {
        result?.cancel()
        fragment.hideLoading()
    }
}
