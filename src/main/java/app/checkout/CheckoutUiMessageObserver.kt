package app.checkout

import androidx.lifecycle.Observer
import app.checkout.address.CheckoutContract.UiMessage
import com.ixritra.android.page.checkout.CheckoutActivity

/**
 * The checkout's dialog messages, shown by its activity. The checkout fragment handles the address
 * validity and loading messages, the payment method screen the PayPal unlink error.
 */
class CheckoutUiMessageObserver(private val activity: CheckoutActivity) : Observer<UiMessage> {
    override fun onChanged(value: UiMessage) {
        when (value) {
            is UiMessage.ShowProgressDialog -> activity.showProgressDialog(value.title, value.message)
            UiMessage.HideProgressDialog, UiMessage.DismissDialog, UiMessage.AddressUpdateRequired -> activity.dismissDialogIfShowing()
            UiMessage.ClearDialogs -> activity.dismissAppDialog()
            is UiMessage.ShowErrorDialog -> activity.showGeneralError(value.errorMessage, value.shouldDismissActivity)
            is UiMessage.ShowGenericErrorDialog -> activity.showGeneralError(value.errorMessage)
            is UiMessage.ShowPaymentErrorDialog -> activity.showGeneralError(value.errorMessage, value.shouldDismissActivity)
            else -> Unit
        }
    }
}
