package paymentweb

import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.page.paymentweb.PaymentWebActivity
import com.ixritra.android.page.paymentweb.PaymentWebFragment
import com.ixritra.android.shared.CustomDialogFragment

/**
 * Callback that finishes the [PaymentWebActivity] with a cancelled payment status when the
 * dialog is confirmed.
 *
 * @property[fragment] [PaymentWebFragment] whose activity is finished
 */
class PaymentCancelCallback(
    private val fragment: PaymentWebFragment
) : CustomDialogFragment.OkayListener {
    /**
     * Does nothing if the fragment is detached or hosted by another activity type. A cancelled
     * payment carries no order id and no deep link.
     */
    override fun onOkayClicked(dialog: CustomDialogFragment) {
        (fragment.activity as? PaymentWebActivity)?.let { activity ->
            activity.finishWithResult(PaymentStatus.CANCELLED)
        }
    }
}
