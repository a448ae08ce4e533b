/*
 * Turns checkout data from a checkout repository into screen events, and computes the order totals
 * and store credit results the checkout screen shows. Three repository streams (checkout, payment
 * action, order result) are merged into `checkoutResultData`. The PayPal unlink stream goes to
 * `paymentResultData`, store credits to `creditsMessageData`, and address checks to
 * `addressValidationData`. Callers start with `loadCheckout`. Each successful checkout load starts
 * a background address validation, whose result comes back as a separate event. The derived
 * getters (cart, payment methods, addresses, tax, total) all read the latest checkout value, so
 * they are null or empty until a load succeeds.
 */
package com.ixritra.android.page.checkout

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.shared.core.data.api.StoreCredit
import app.shared.core.data.resource.Resource
import app.shared.core.data.resource.ResourceLoader
import app.shared.core.di.ComponentHolder
import app.shared.core.livedata.PhotosLiveData
import app.shared.core.ui.base.BaseViewModel
import app.shared.core.ui.checkout.AddressValidationEvent
import app.shared.core.ui.checkout.CreditsAction
import app.shared.core.ui.checkout.CreditsMessage
import app.shared.core.util.PostValueRunnable
import app.shared.core.util.SharedPreferenceManager
import app.shared.core.util.formatPrice
import extensions.getString
import com.google.gson.reflect.TypeToken
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CheckoutCart
import com.ixritra.android.data.model.DeliveryOption
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentMethod
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.CheckoutRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.page.checkout.CheckoutViewModel.CheckoutViewModelResult.CheckoutViewState.*
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CheckoutViewModel(application: Application) : BaseViewModel(application) {

    companion object {

        /**
         * An order whose status equals one of these strings exactly (case-sensitive) is treated as
         * paid. Any other status is settled by `verifyOrderSource`.
         */
        val ORDER_STATUSES = listOf(
            "Confirmed",
            "Waiting for user upload to finish",
            "Waiting for PDF",
            "Sent to Cerebro/Zen",
            "Ready to Print",
            "Printed",
            "Shipped"
        )

    }

    /**
     * Injected fields are filled by the `inject` call at the start of `init`. Reading one before
     * that throws `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var queueRepository: QueueRepository

    @Inject
    lateinit var resourceLoader: ResourceLoader

    @Inject
    lateinit var sharedPreferences: SharedPreferenceManager

    @Inject
    lateinit var cartRepository: CartRepository

    /**
     * Built per view model rather than injected. Its LiveData fields are the sources merged in
     * `init`.
     */
    private val checkoutRepository = CheckoutRepository(application)

    /**
     * Both flags stay false until the first `validateAddresses` run finishes. They are then
     * written from an IO coroutine.
     */
    private var deliveryAddressValid: Boolean = false

    private var billingAddressValid: Boolean = false

    /**
     * The amount of the first store credit entry. It stays 0.0 until credits load, so
     * `applyCredits` then falls to its partial branch and deducts zero.
     */
    private var credits = 0.0

    /**
     * Reassigned in `init` to an identity `map` of a private mediator, so observers get a
     * read-only view.
     */
    var checkoutResultData: LiveData<CheckoutViewModelResult> = MutableLiveData()

    var paymentResultData: LiveData<CheckoutViewModelResult> = MutableLiveData()

    var creditsMessageData: LiveData<CreditsMessage> = MutableLiveData()

    /**
     * Written only by `PostValueRunnable`s posted to the main looper, from the credits source and
     * from `applyCredits`.
     */
    private val creditsMessages = MediatorLiveData<CreditsMessage>()

    var addressValidationData: LiveData<AddressValidationEvent> = MutableLiveData()

    private val addressValidationEvents = MediatorLiveData<AddressValidationEvent>()

    enum class VerifyOrderSource {
        VERIFY_PAYMENT,
        CANCELLED_PAYMENT
    }

    /**
     * Callers set this before an order check. With the default, an unknown order status navigates
     * to confirmation as VERIFYING instead of showing the cancelled toast.
     */
    var verifyOrderSource: VerifyOrderSource = VerifyOrderSource.VERIFY_PAYMENT

    init {
        // Runs first so that injected fields such as `sharedPreferences` and `cartRepository` are
        // set before any callback below can read them.
        ComponentHolder.getComponent(application).inject(this)

        // Merges three repository streams into one. The latest emission from any source replaces
        // the previous state.
        val checkoutResults = MediatorLiveData<CheckoutViewModelResult>()

        // Checkout result
        checkoutResults.addSource(checkoutRepository.checkoutLiveData) { checkout ->
            val result = when (checkout.status) {
                Resource.Status.ERROR -> CheckoutViewModelResult(SHOW_ERROR_DIALOG,
                        message = checkout.message)

                Resource.Status.SUCCESS -> {
                    // Starts a fresh address validation on every success value, including the
                    // re-emission from `loadCheckout(reload = false)`.
                    validateAddresses()
                    // Chooses the layout from the computed total. For example, subtotal 0 and no
                    // delivery cost give 0.0, so no payment method is shown.
                    if (isTotalZero) {
                        CheckoutViewModelResult(LOAD_CHECKOUT_WITHOUT_PAYMENT_METHOD)
                    } else {
                        CheckoutViewModelResult(LOAD_CHECKOUT_WITH_PAYMENT_METHOD)
                    }
                }

                Resource.Status.LOADING -> CheckoutViewModelResult(SHOW_CHECKOUT_PROGRESS_DIALOG)
            }
            checkoutResults.value = result
        }

        // Payment action result
        checkoutResults.addSource(checkoutRepository.paymentActionLiveData) { paymentAction ->
            if (!paymentAction.loading) {
                val result = when (paymentAction.status) {
                    Resource.Status.ERROR -> CheckoutViewModelResult(SHOW_ERROR_DIALOG,
                            message = paymentAction.message)

                    Resource.Status.SUCCESS -> {
                        // A success that carries null data becomes a generic error dialog with no
                        // message.
                        val data = paymentAction.data as PaymentAction?
                        if (data != null) {
                            CheckoutViewModelResult(CONTINUE_PAYMENT_ACTION, paymentAction = data)
                        } else {
                            CheckoutViewModelResult(SHOW_ERROR_DIALOG)
                        }
                    }

                    Resource.Status.LOADING -> CheckoutViewModelResult(
                            SHOW_SUBMIT_ORDER_PROGRESS_DIALOG)
                }
                checkoutResults.value = result
            }

        }

        // Order Result
        checkoutResults.addSource(checkoutRepository.orderResultLiveData) { orderResult ->
            if (!orderResult.loading) {
                val result = when (orderResult.status) {
                    Resource.Status.ERROR -> CheckoutViewModelResult(SHOW_ERROR_DIALOG,
                            message = orderResult.message)

                    Resource.Status.SUCCESS -> {
                        val data = orderResult.data as PaymentResult.Order?
                        if (data != null) {
                            // Examples: status "Shipped" gives confirmation with SUCCESS. Status
                            // "Pending" gives confirmation with VERIFYING if the source is
                            // VERIFY_PAYMENT, otherwise the cancelled toast with CANCELLED.
                            val (state, status) =
                                when {
                                    data.status in ORDER_STATUSES ->
                                        NAVIGATE_TO_ORDER_CONFIRMATION to PaymentStatus.SUCCESS

                                    verifyOrderSource == VerifyOrderSource.VERIFY_PAYMENT ->
                                        NAVIGATE_TO_ORDER_CONFIRMATION to PaymentStatus.VERIFYING

                                    else ->
                                        SHOW_ORDER_CANCELLED_TOAST to PaymentStatus.CANCELLED
                                }
                            CheckoutViewModelResult(state, order = data, paymentStatus = status)
                        } else {
                            CheckoutViewModelResult(SHOW_ERROR_DIALOG)
                        }
                    }

                    Resource.Status.LOADING -> CheckoutViewModelResult(SHOW_PROGRESS_DIALOG)
                }
                checkoutResults.value = result
            }
        }

        checkoutResultData = checkoutResults.map { it }

        // A separate mediator, so unlink results never overwrite the checkout state held in
        // `checkoutResults`.
        val paymentResults = MediatorLiveData<CheckoutViewModelResult>()

        // Unlink PayPal Account Result
        paymentResults.addSource(checkoutRepository.unlinkAccountLiveData) { unlinkPayPalResource ->
            if (!unlinkPayPalResource.loading) {
                val result = when (unlinkPayPalResource.status) {
                    Resource.Status.ERROR -> CheckoutViewModelResult(SHOW_ERROR_DIALOG,
                            message = unlinkPayPalResource.message)

                    Resource.Status.SUCCESS -> {
                        unlinkPayPalResource.data
                        // Clears the first method that has a PayPal email in place, and notifies
                        // its own LiveData. The screen then shows the unlink without reloading the
                        // checkout.
                        paymentMethods?.firstOrNull { it.paypalEmail != null }?.let { paymentMethod ->
                            paymentMethod.paypalEmail = null
                            paymentMethod.oneClickPaypal = false
                            paymentMethod.oneClickPaypalLiveData.postValue(false)
                        }
                        CheckoutViewModelResult(PAYPAL_ACCOUNT_UNLINKED)
                    }

                    Resource.Status.LOADING -> CheckoutViewModelResult(SHOW_PROGRESS_DIALOG)
                }
                paymentResults.value = result
            }
        }

        paymentResultData = paymentResults.map { it }

        // A null resource, or a LOADING one, reaches the empty `else` branch and leaves the
        // current message unchanged.
        creditsMessages.addSource(userRepository.storeCredits) { store ->
            when (store?.status) {
                Resource.Status.SUCCESS -> {
                    // Only the first entry counts. For example, an amount of 12.5 makes the label
                    // text followed by " (12.5)".
                    val amount = (store?.data as List<StoreCredit>?)?.firstOrNull()?.amount
                    if (amount != null) {
                        credits = amount.toDouble()
                        val creditsString = getString(
                            R.string.checkout_cell_shipping_credits
                        ) + " ($credits)"
                        // Delivered in a later main-thread message, not synchronously inside this
                        // source callback.
                        Handler(Looper.getMainLooper()).post(
                            PostValueRunnable(creditsMessages, CreditsMessage.Available(creditsString))
                        )
                    } else {
                        Handler(Looper.getMainLooper()).post(
                            PostValueRunnable(creditsMessages, CreditsMessage.Error)
                        )
                    }
                }

                Resource.Status.ERROR -> {
                    Handler(Looper.getMainLooper()).post(
                        PostValueRunnable(creditsMessages, CreditsMessage.Error)
                    )
                }

                else -> {
                }
            }
        }
        creditsMessageData = creditsMessages.map { it }

        addressValidationData = addressValidationEvents.map { it }

    }

    /**
     * Carries one screen state plus only the fields that state uses: payment action, order and
     * status, or error message.
     */
    class CheckoutViewModelResult(
        var state: CheckoutViewState,
        var paymentAction: PaymentAction? = null,
        var order: PaymentResult.Order? = null,
        var paymentStatus: PaymentStatus? = null,
        var message: String? = null
    ) {
        var loading: Boolean = false

        /**
         * Grouped as load and progress states, payment flow, PayPal unlink, then generic dialogs
         * and toasts.
         */
        enum class CheckoutViewState {
            SHOW_CHECKOUT_PROGRESS_DIALOG,
            SHOW_SUBMIT_ORDER_PROGRESS_DIALOG,
            LOAD_CHECKOUT_WITH_PAYMENT_METHOD,
            LOAD_CHECKOUT_WITHOUT_PAYMENT_METHOD,

            CONTINUE_PAYMENT_ACTION,
            NAVIGATE_TO_ORDER_CONFIRMATION,

            PAYPAL_ACCOUNT_UNLINKED,

            SHOW_PROGRESS_DIALOG,
            SHOW_ERROR_DIALOG,
            SHOW_ORDER_CANCELLED_TOAST
        }
    }

    /**
     * Replaces the repository's LiveData fields with fresh empty instances. The mediators built in
     * `init` still hold the old objects they were given through `addSource`.
     */
    public override fun onCleared() {
        checkoutResultData = MutableLiveData()
        checkoutRepository.checkoutLiveData = MutableLiveData()
        checkoutRepository.paymentActionLiveData = PhotosLiveData()
        checkoutRepository.unlinkAccountLiveData =  PhotosLiveData()
        checkoutRepository.orderResultLiveData = PhotosLiveData()
    }

    /**
     * With `reload` false and a cached value, setting the same value again re-delivers it to every
     * observer. That re-runs the success branch, including address validation, without a network
     * call.
     */
    fun loadCheckout(context: Context, reload: Boolean = true) {
        if (checkoutRepository.checkoutLiveData.value != null && !reload) {
            checkoutRepository.checkoutLiveData.value = checkoutRepository.checkoutLiveData.value // To reload previous result
        } else {
            checkoutRepository.getCheckout(userRepository.user?.token,
                userRepository.store.storeCode)
        }
    }

    /**
     * All getters from here on read the current checkout value on each call, so they reflect the
     * latest load and are null before the first success.
     */
    val checkoutCart: CheckoutCart?
        get() = checkoutRepository.checkoutLiveData.value?.data?.cart

    val deliveryOption: DeliveryOption?
        get() = checkoutRepository.getSelectedDeliveryOption()


    val paymentMethods: MutableList<PaymentMethod>?
        get() = checkoutRepository.checkoutLiveData.value?.data?.payment?.paymentMethods

    /**
     * Prefers a method already marked selected. Otherwise it takes the method whose id matches the
     * stored last-used id and marks it selected, so later calls take the first path.
     */
    val selectedPaymentMethod: PaymentMethod?
        get() {
            val selectedPaymentMethod =
                checkoutRepository.checkoutLiveData.value?.data?.payment?.paymentMethods
                    ?.firstOrNull { it.isSelected }
            return selectedPaymentMethod ?: paymentMethods
                ?.firstOrNull { it.id == sharedPreferences.preferences.getString("key_last_used_payment_method_id", null) }
                ?.also { it.isSelected = true }
        }

    // Returns delivery address and billing address
    val defaultAddresses: MutableList<Address>
        get() {
            // Delivery comes first, then billing, and billing is skipped when it shares the
            // delivery id. If one address is default for both, the list has one entry. With no
            // checkout loaded it is empty.
            val addresses = mutableListOf<Address>()
            val defaultDeliveryAddress: Address? =
                checkoutRepository.checkoutLiveData.value?.data?.addresses?.firstOrNull { it.isDefaultDelivery }
                    ?.also { addresses.add(it) }
            checkoutRepository.checkoutLiveData.value?.data?.addresses?.firstOrNull { it.isDefaultBilling }
                    ?.also {
                        if (it.id != defaultDeliveryAddress?.id) {
                            addresses.add(it)
                        }
                    }

            return addresses
        }

    fun getCart(): Cart? {
        return cartRepository.cart
    }

    val currencyCode: String get() = userRepository.store.currencyCode ?: ""

    val currencyId: Long  get() = userRepository.store.currencyId

    /**
     * Tax applies to subtotal plus delivery. For example, subtotal 40, delivery 10 and rate 20
     * give 50 × 0.2 = 10.
     */
    private val taxAmount: Double?
        get() {
            return checkoutCart?.let { cart ->
                val deliveryCost = deliveryOption?.attributes?.total ?: 0.0
                val subTotalWithDeliveryCost =
                    (cart.subtotalWithDiscount ?: 0.0) + deliveryCost
                subTotalWithDeliveryCost * (cart.taxRate / 100.0)
            }
        }

    /**
     * Also true when the cart is missing, because a null total counts as 0.0.
     */
    val isTotalZero: Boolean
        get() = (total ?: 0.0) == 0.0

    /**
     * Subtotal plus delivery plus tax. With the numbers above, 50 + 10 = 60. It is null when no
     * checkout cart is loaded.
     */
    val total: Double?
        get() {
            return checkoutCart?.let { cart ->
                val deliveryCost = deliveryOption?.attributes?.total ?: 0.0

                val subTotalWithDeliveryCost =
                    (cart.subtotalWithDiscount ?: 0.0) + deliveryCost
                subTotalWithDeliveryCost + (taxAmount ?: 0.0)
            }
        }

    /**
     * `action` must be `CreditsAction.Apply`; any other subtype makes the cast throw. Examples
     * with delivery 10 and total 60: credits 15 deducts 10, giving 50. Credits 4 deducts 4, giving
     * 56. Delivery 0, or `useCredits` false, hides the message.
     */
    fun applyCredits(action: CreditsAction) {
        val useCredits = (action as CreditsAction.Apply).useCredits
        val deliveryCost = deliveryOption?.attributes?.total ?: 0.0

        val message = when {

            useCredits && deliveryCost > 0.0 && deliveryCost <= credits -> {
                CreditsMessage.Applied("-" + formatPrice(deliveryCost, currencyCode, currencyId = currencyId),
                        total?.let { it - deliveryCost })
            }

            useCredits && deliveryCost > 0.0 -> {
                CreditsMessage.Applied("-" + formatPrice(credits, currencyCode, currencyId = currencyId),
                        total?.let { it - credits })
            }

            else -> CreditsMessage.Hidden
        }

        Handler(Looper.getMainLooper()).post(PostValueRunnable(creditsMessages, message))
    }

    // Only addresses in the stored list of countries are checked with the server
    private suspend fun validateAddress(address: Address?): Boolean {

        // Expects the preference to hold a JSON array of country codes; none stored checks none.
        val acceptedCountryCodes: List<String> = sharedPreferences.gson.fromJson(
            sharedPreferences.preferences.getString("key_validate_checkout_address", null),
            object : TypeToken<List<String>>() {}.type
        ) ?: emptyList()

        address?.let {

            // Addresses from countries not in the list skip the server and count as valid.
            if (address.countryCode in acceptedCountryCodes) {

                val countryCode = it.countryCode
                val state = it.state
                val city = it.city
                val postcode = it.postcode

                // If any of the four fields is null, the address is not sent and the method
                // returns true.
                if (countryCode != null && state != null && city != null && postcode != null) {
                    return checkoutRepository.validateAddress(
                        ValidateAddressRequestBody(
                            countryCode,
                            state,
                            city,
                            postcode
                        )
                    )
                }
            }
        }

        return true
    }

    private fun validateAddresses() {
        // Reads the current checkout value from an IO thread and validates both default addresses
        // concurrently. A missing address validates as true.
        viewModelScope.launch(Dispatchers.IO) {
            val deliveryAddressDeferred = async {
                checkoutRepository.checkoutLiveData.value?.data?.addresses?.firstOrNull { it.isDefaultDelivery }
                    .let { validateAddress(it) }
            }
            val billingAddressDeferred = async {
                checkoutRepository.checkoutLiveData.value?.data?.addresses?.firstOrNull { it.isDefaultBilling }
                    .let { validateAddress(it) }
            }
            // Both results are awaited so that one combined event is posted rather than two
            // partial ones.
            deliveryAddressValid = deliveryAddressDeferred.await()
            billingAddressValid = billingAddressDeferred.await()
            Handler(Looper.getMainLooper()).post(PostValueRunnable(addressValidationEvents, AddressValidationEvent.Validated(
                deliveryAddressValid, billingAddressValid)))
        }
    }

}
