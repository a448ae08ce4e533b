package app.checkout.address

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.AddressInputFields
import com.ixritra.android.data.model.CarbonFreeStore
import com.ixritra.android.data.model.DeliveryOption
import com.ixritra.android.data.model.PaymentMethod
import com.ixritra.android.page.orders.confirmation.PaymentStatus

/**
 * Screen contract: observers read the LiveData streams below, and every user input goes through
 * dispatch.
 */
interface CheckoutContract {

    /*
    Data
     */
    val currency: String

    val countryCode: String

    val storeCode: String

    val isBelnoMexEnabled: Boolean

    fun isBillingAddressOnly(): Boolean

    /** Whether the shipping credit is switched on. */
    fun getBelnoMex(): MutableLiveData<Boolean>

    /** Whether the store offers carbon-neutral shipping, and its fee. */
    fun getCarbonFreeStore(): MutableLiveData<Pair<Boolean, CarbonFreeStore?>>

    /*
        States
     */
    fun getViewState(): LiveData<ViewState>

    fun getPaymentMethodState(): LiveData<ViewState>

    fun getTotalTextState(): LiveData<ViewState>

    /*
        Events
     */
    fun getNavigationCommands(): LiveData<NavigationCommand>

    /**
     * A LiveData hands its latest value to each new observer, so a message already sent reaches
     * late subscribers too.
     */
    fun getUiMessages(): LiveData<UiMessage>

    /*
        User actions
     */
    fun dispatch(userAction: UserAction)

    /** Forgets the loaded checkout, so the next load fetches it again. */
    fun reset()

    /**
     * Actions that the user does
     */
    sealed class UserAction {
        // By default the checkout is fetched again rather than reusing an existing result.
        data class GetCheckout(
            val ignoreExistingCheckoutResult: Boolean = true,
        ) : UserAction()

        /**
         * Switch the currency of the checkout
         */
        object ChangeCurrency : UserAction()

        /**
         * Clears the selection of all selected data
         */
        object ClearSelection : UserAction()

        /**
         * Apply coupon on checkout
         */
        object ApplyCoupon : UserAction()

        /**
         * Reset checkout
         */
        object ResetCheckout : UserAction()

        /**
         * Refresh checkout data with existing checkoutResult
         */
        object RefreshCheckout : UserAction()

        /**
         * Order button clicked
         */
        data class OrderNowButtonClick(
            val useBelnoMex: Boolean,
        ) : UserAction()

        /**
         * User clicked on the terms label
         */
        object OpenTerms : UserAction()

        /**
         * Selects and updates the delivery option
         */
        data class SelectAndUseDeliveryOption(
            val position: Int,
        ) : UserAction()

        /**
         * Selects and updates the payment method
         */
        data class SelectAndUsePaymentMethod(
            val id: String,
        ) : UserAction()

        /**
         * Selects a delivery option
         */
        data class SelectDeliveryOption(
            val position: Int,
        ) : UserAction()

        /**
         * Selects a payment method
         */
        data class SelectPaymentMethod(
            val id: String,
            val setSaveForFutureUse: Boolean?,
        ) : UserAction()

        // Constructing this without an argument switches the cost off.
        data class ToggleDhlGoGreenCost(
            val onOrOff: Boolean = false,
        ) : UserAction()

        // Carries the Intent received back from the payment web activity.
        data class ProcessWebActivityIntent(
            val intent: Intent,
        ) : UserAction()

        /**
         * Unlinks the PayPal account saved for one-click payments
         */
        object UnlinkPaypalAccount : UserAction()

        // Carries the new state of the shipping-credit switch.
        data class SwitchBelnoMex(
            val isSwitchedOn: Boolean,
        ) : UserAction()

    }

    /**
     * Representation and Data class for the a ViewState
     */
    sealed class ViewState {
        /**
         * Amounts arrive as ready-made strings. Nullable fields may be absent and must not be
         * shown as zero.
         */
        data class LoadCheckout(
            val isHoolahEnabled: Boolean,
            val isHoolahPaymentMethodSelected: Boolean?,
            val hoolahMonthlyInstallmentAmount: String?,
            val isHoolahPaymentMethodInformationUrlAvailable: Boolean,
            val taxRate: Double?,
            val currency: String,
            val addresses: List<Address>,
            val deliveryOption: DeliveryOption?,
            val taxAmount: String?,
            val totalAmountToPay: String?,
            val subtotalAmount: String?,
            val shippingPrice: String,
            val belnoMexPrice: String?,
            val deliveryOptionPrice: String,
            val addressFieldRules: AddressInputFields?,
            val billingAddressOnly: Boolean,
            val shippingEnabled: Boolean,
        ) : ViewState()
    }

    sealed class UiMessage {

        object HideProgressDialog : UiMessage()

        object ShowLoadingDialog : UiMessage()

        object DismissDialog : UiMessage()

        data class ShowProgressDialog(
            val title: String?,
            val message: String,
        ) : UiMessage()

        /**
         * By default the dialog has no message and leaves the activity open.
         */
        data class ShowErrorDialog(
            val errorMessage: String? = null,
            val shouldDismissActivity: Boolean = false,
        ) : UiMessage()

        /**
         * Unlike the other error dialogs, this one has no option to close the activity.
         */
        data class ShowGenericErrorDialog(val errorMessage: String?) : UiMessage()

        data class ShowPaymentErrorDialog(
            val errorMessage: String?,
            val shouldDismissActivity: Boolean = false,
        ) : UiMessage()

        object ClearDialogs : UiMessage()

        data class UnlinkPaypalError(val errorMessage: String?) : UiMessage()

        /** The default address fails the store's validation and must be updated before ordering. */
        object AddressUpdateRequired : UiMessage()

        data class UpdateAddressValidity(
            val isDeliveryAddressValid: Boolean,
            val isBillingAddressValid: Boolean,
        ) : UiMessage()
    }

    /**
     * Navigation commands
     */
    sealed class NavigationCommand {

        data class NavigateToInformationPage(val navigationInformationUrl: String) : NavigationCommand()

        data class NavigateToCustomDutyTaxInformationPage(val countryCode: String) : NavigationCommand()

        /**
         * The URL may be null, so the receiver must handle a missing URL.
         */
        data class NavigateToPaymentWebActivity(val paymentUrl: String?) : NavigationCommand()

        /**
         * Both the order id and the deep link may be null for a given payment status.
         */
        data class NavigateToOrderConfirmation(
            val paymentStatus: PaymentStatus,
            val orderId: String?,
            val deepLink: String?,
        ) : NavigationCommand()
    }

    /**
     * A read-only list of status labels, in the order declared here.
     */
    companion object {
        /**
         * Order statuses that count as a successful order; Cancelled and Error are not among them
         */
        val statuses = listOf(
            "Confirmed",
            "Waiting for user upload to finish",
            "Waiting for PDF",
            "Sent to Cerebro/Zen",
            "Ready to Print",
            "Printed",
            "Shipped"
        )
    }
}
