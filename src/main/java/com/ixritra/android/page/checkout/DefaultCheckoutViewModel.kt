/*
 * Runs the checkout screen. It loads a Checkout through CheckoutRepository, keeps the user's
 * address, delivery and payment choices, and works out the subtotal, delivery, tax, shipping
 * credit and carbon-free cost. From these it builds the view states. UI events arrive through
 * dispatch. Results leave as LiveData values that are posted to the main looper with a Handler,
 * because most of the work runs on Dispatchers.IO. The checkout field must be filled by
 * loadCheckout before pricing or ordering means anything. An order goes from orderNow to
 * submitOrder, handleSubmitOrderApi and handleSubmitSuccess, then through processIntent,
 * handlePaymentStatus and verifyOrderStatus, and ends with handlePaymentResult sending a
 * confirmation navigation.
 */
package com.ixritra.android.page.checkout

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.di3.AddressValidationResult
import app.di3.CheckoutRepository
import app.checkout.address.CheckoutContract
import app.checkout.address.CheckoutContract.NavigationCommand
import app.checkout.address.CheckoutContract.UiMessage
import app.checkout.address.CheckoutContract.UserAction
import app.checkout.address.CheckoutContract.ViewState
import app.checkout.address.FreeShippingState
import app.checkout.address.ShowLoading
import app.checkout.address.SetupSelectedPaymentMethod
import app.checkout.address.ShippingWithCreditState
import app.checkout.address.ShippingWithoutCreditState
import app.checkout.address.ReloadCheckout
import app.rpc.ArrayUtils
import java.math.BigDecimal
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.SubscriptionApi
import com.ixritra.android.data.api.BelnoMexApi
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.CarbonFreeStore
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.CheckoutCart
import com.ixritra.android.data.model.DeliveryOption
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentMethod
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.model.getCountries
import com.ixritra.android.data.model.shouldUpdateAddress
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.data.repository.QueueRepository
import com.ixritra.android.data.repository.globalshippingcredits.DefaultGlobalShippingCreditsRepository
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import extensions.getString
import com.ixritra.android.util.safeLet
import logging.Logger
import app.support.AppPreferences
import app.account.api.AccountApi as GlobalShippingCreditsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Serializable
import kotlin.concurrent.thread

/**
 * [ViewModel] that executes the checkout business logic including getting the
 * data, placing the order, preparing the data for populating the UI etc.
 */
class DefaultCheckoutViewModel(
    application: Application,
    private val checkoutRepository: CheckoutRepository,
    private val analyticsManager: AnalyticsManager
) : SessionViewModel(application), CheckoutContract {

    /**
     * Tells verifyOrderStatus what an order that is not yet finished means. VERIFY_PAYMENT reports
     * VERIFYING, and CANCELLED_PAYMENT reloads the checkout from the server.
     */
    enum class VerifyOrderSource {
        VERIFY_PAYMENT,
        CANCELLED_PAYMENT
    }

    /**
     * Only updateViewState writes to it, always with a ViewState.LoadCheckout. Callers read it
     * through the mapped viewState.
     */
    private val viewStateLiveData = MediatorLiveData<ViewState>()
    /**
     * Receives FreeShippingState, ShippingWithoutCreditState or ShippingWithCreditState from
     * updateViewState. It is read through totalTextData.
     */
    internal val totalLiveData = MediatorLiveData<ViewState>()
    private val paymentMethodLiveData = MediatorLiveData<ViewState>()
    /**
     * Only unlinkPaypalAccount posts here, so its errors never reach the ordinary dialog stream.
     */
    private val unlinkErrorLiveData = MediatorLiveData<UiMessage>()
    private val dialogLiveData = MediatorLiveData<UiMessage>()
    private val navigationLiveData = MediatorLiveData<NavigationCommand>()
    /**
     * Holds the carbon-free store found in the app config as second. The first value says whether
     * a matching store exists (set by init) or whether the selected delivery option qualifies (set
     * by getTotalPrice). It starts as false with no store.
     */
    private val carbonFreeStoreLiveData = MutableLiveData<Pair<Boolean, CarbonFreeStore?>>(Pair(false, null))
    /**
     * The carbon-free toggle, which starts on. getTotalPrice adds the store amount only while this
     * is true. getBelnoMex hands it out as mutable, so the view can also write to it.
     */
    private val useBelnoMexLiveData = MutableLiveData<Boolean>(true)

    /**
     * These are the same objects as the two fields above, returned by getCarbonFreeStore and
     * getBelnoMex.
     */
    private val carbonFreeStoreData = carbonFreeStoreLiveData
    private val useBelnoMexData = useBelnoMexLiveData

    // Whether the user applies the shipping credit to the delivery price
    var belnoMexEnabled = false
    /**
     * Init points this at a mapped view of viewStateLiveData. RefreshCheckout and reset swap it
     * for a new empty MutableLiveData, which updateViewState does not post to.
     */
    private var viewState: LiveData<ViewState> = MutableLiveData()
    /**
     * Set by handleSubmitSuccess and cleared by reset. verifyOrderStatus reads the order id from
     * it, and handlePaymentResult passes it to purchase analytics.
     */
    private var paymentAction: PaymentAction? = null
    /**
     * This and the next three lateinit fields are assigned in init, before any method can read
     * them.
     */
    internal lateinit var cartRepository: CartRepository
    internal lateinit var queueRepository: QueueRepository
    internal lateinit var globalShippingCreditsRepository: GlobalShippingCreditsRepository
    lateinit var sharedPreferences: AppPreferences

    /**
     * Read once, on the first validateAddress call; later changes to the rule are not picked up.
     * It depends on sharedPreferences, which is set in init. Without a rule, the list is empty and
     * no address is checked remotely.
     */
    private val addressValidationCountries = lazy {
        sharedPreferences.addressValidationRule?.getCountries() ?: emptyList()
    }
    /**
     * Both results start as valid, so orderNow does not ask for an address update before
     * validateAddresses has finished. They are passed to shouldUpdateAddress.
     */
    private var deliveryValidation = AddressValidationResult(true)
    private var billingValidation = AddressValidationResult(true)
    /**
     * The shipping credit amount. Null means no credit is known: getAmountDue then returns
     * getTotalPrice unchanged, and updateViewState posts ShippingWithoutCreditState.
     */
    internal var belnoMex: Double? = null
    /**
     * Taken from the payment result intent and passed on to the order confirmation navigation.
     */
    private var deepLink: String? = null
    /**
     * Null until getCheckout succeeds, and cleared again by reset. While it is null, the helpers
     * below return null, an empty list or -1.
     */
    internal var checkout: Checkout? = null
    val cart: CheckoutCart?
        get() = checkout?.cart

    val currencyDecimalPlaces: Long
        get() = userRepository.sharedPreferenceManager.currencyDecimalPlaces

    /**
     * Empty when unset. Even then, getAddressOptions only keeps addresses whose country code
     * equals this value, and the carbon-free key filter in init uses it too.
     */
    override val countryCode: String
        get() = userRepository.sharedPreferenceManager.countryCode ?: ""

    /**
     * Checked against the global and pass credit store lists in loadCheckout, and against "PBMY"
     * in getBelnoMexAmount.
     */
    override val storeCode: String
        get() = userRepository.sharedPreferenceManager.store ?: ""

    /**
     * Each map { it } exposes a read-only LiveData that follows its mediator, so observers cannot
     * post into the private sources.
     */
    internal val unlinkErrorData: LiveData<UiMessage> = unlinkErrorLiveData.map { it }
    private val totalTextData: LiveData<ViewState> = totalLiveData.map { it }
    private val paymentMethodStateData: LiveData<ViewState> = paymentMethodLiveData.map { it }
    private val dialogStateData: LiveData<UiMessage> = dialogLiveData.map { it }
    private val navigationStateData: LiveData<NavigationCommand> = navigationLiveData.map { it }

    /**
     * Takes its repositories from ServiceLocator. The value named globalShippingCreditsApi is
     * created from BelnoMexApi and the one named belnoMexApi from SubscriptionApi, and they are
     * passed in that order to DefaultGlobalShippingCreditsRepository.
     */
    init {
        val appComponent = ServiceLocator.provideAppRepository(application)
        userRepository = appComponent.userRepositoryProvider.get()
        deviceRepository = appComponent.deviceRepositoryProvider.get()
        queueRepository = appComponent.queueRepositoryProvider.get()
        sharedPreferences = appComponent.localeProvider.get()
        cartRepository = appComponent.cartRepositoryProvider.get()
        val globalShippingCreditsApi = appComponent.createRetrofit()
			.create(BelnoMexApi::class.java)
        val belnoMexApi = appComponent.createRetrofit()
			.create(SubscriptionApi::class.java)

        globalShippingCreditsRepository = DefaultGlobalShippingCreditsRepository(globalShippingCreditsApi, belnoMexApi)

        viewState = viewStateLiveData.map { it }
        // Fetches the app config off the main thread. Every LiveData write is posted to the main
        // looper, because setting value from an IO thread throws.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = deviceRepository.getAppConfig()) {
                is ApiResult.Success -> {
                    // Keeps only the stores whose key starts with "PB" plus the country code. For
                    // example, country "SG" keeps the keys that begin with "PBSG".
                    result.data?.carbonFreeStores?.filter {
                        it.key.startsWith(PRODUCT_ID_PREFIX + countryCode)
                    }?.let {
                        try {
                            // first() throws on an empty map, so when no key matched, control
                            // lands in the catch and posts false with no store.
                            val carbonFreeStore = it.values.first()
                            val state = Pair(true, carbonFreeStore)
                            Handler(Looper.getMainLooper()).post {
                                carbonFreeStoreLiveData.value = state
                            }
                        } catch (e: Exception) {
                            Handler(Looper.getMainLooper()).post {
                                carbonFreeStoreLiveData.value = Pair(false, null)
                            }
                        }
                        // Returning Unit keeps the let result non-null, so the run block below
                        // only runs when carbonFreeStores itself is null.
                        Unit
                    } ?: kotlin.run {
                        Handler(Looper.getMainLooper()).post {
                            carbonFreeStoreLiveData.value = Pair(false, null)
                        }
                    }
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Defaults to true when the preference was never written.
     */
    override val isBelnoMexEnabled: Boolean
        get() = userRepository.sharedPreferenceManager.preferences.getBoolean(SHOW_SG_GST_KEY, true)

    /**
     * Asks the server only for countries in addressValidationCountries, and only when country,
     * state, city and postcode are all non-null. Any other address counts as valid. A Failure
     * becomes invalid, with the first line of the error text as its message: "Bad postcode\nmore"
     * gives "Bad postcode". Any result that is neither Failure nor Success is invalid with no
     * message.
     */
    private suspend fun validateAddress(address: Address?): AddressValidationResult {
        if (address?.countryCode in addressValidationCountries.value) {
            var requestBody: ValidateAddressRequestBody? = null
            safeLet(
                address?.countryCode,
                address?.state,
                address?.city,
                address?.postcode
            ) { countryCode, state, city, postcode ->
                requestBody = ValidateAddressRequestBody(countryCode, state, city, postcode)
            }
            val body = requestBody
            if (body != null) {
                // checkoutRepository.validateAddress is a suspend call, so this function must be
                // called from a coroutine (validateAddresses does so on Dispatchers.IO).
                return when (val result = checkoutRepository.validateAddress(body)) {
                    is ApiResult.Failure -> AddressValidationResult(
                        false,
                        result.errors?.split("\n")?.firstOrNull()
                    )
                    is ApiResult.Success -> AddressValidationResult(true)
                    else -> AddressValidationResult(false)
                }
            }
        }
        return AddressValidationResult(true)
    }

    override val currency: String
        get() = userRepository.sharedPreferenceManager.currency.orEmpty()

    override fun getUiMessages(): LiveData<UiMessage> {
        return dialogStateData
    }

    /**
     * Runs on the caller's thread. The toggle and selection branches set LiveData values directly,
     * so this must be called on the main thread.
     */
    override fun dispatch(action: UserAction) {
        when (action) {
            is UserAction.ApplyCoupon -> {
                // ApplyCoupon only navigates to the custom duty tax information page for the
                // current country code.
                val command = NavigationCommand.NavigateToCustomDutyTaxInformationPage(countryCode)
                Handler(Looper.getMainLooper()).post { navigationLiveData.value = command }
            }
            is UserAction.ChangeCurrency -> {
                //nothing to do
            }
            is UserAction.ClearSelection -> {
                //nothing to do here. noop.
            }
            is UserAction.GetCheckout -> {
                loadCheckout(action.ignoreExistingCheckoutResult)
            }
            is UserAction.OpenTerms -> {
                // Looks up the Hoolah method through getPaymentMethods, which leaves Hoolah out
                // when isHoolahAvailable is false. So nothing happens when Hoolah isn't available
                // or has no infoUrl.
                getPaymentMethods()?.firstOrNull { it.isHoolah() }?.infoUrl?.let {
                    val command = NavigationCommand.NavigateToInformationPage(it)
                    Handler(Looper.getMainLooper()).post { navigationLiveData.value = command }
                }
            }
            is UserAction.ToggleDhlGoGreenCost -> {
                // After the toggle changes, updateViewState reprices, so the carbon-free amount is
                // added or removed from the total.
                useBelnoMexLiveData.value = action.onOrOff
                updateViewState()
            }
            is UserAction.RefreshCheckout -> {
                // Only replaces viewState; it neither fetches nor reposts anything.
                viewState = MutableLiveData()
            }
            is UserAction.SelectPaymentMethod -> {
                selectPaymentMethod(
                    action.id,
                    action.setSaveForFutureUse
                )
            }
            is UserAction.SelectAndUsePaymentMethod -> {
                // Sets only the plain isSelected flags, which selectedPaymentMethod reads. It
                // touches no LiveData and does not reprice.
                checkout?.payment?.paymentMethods?.forEachIndexed { _, paymentMethod ->
                    paymentMethod.isSelected = paymentMethod.id == action.id
                }
            }
            is UserAction.SelectAndUseDeliveryOption -> {
                // Sets the plain isSelected flag by position, which is what selectedDeliveryOption
                // and the pricing read. It does not call updateViewState.
                checkout?.shipping?.deliveryOptions?.forEachIndexed { index, deliveryOption ->
                    deliveryOption.isSelected = index == action.position
                }
            }
            is UserAction.SelectDeliveryOption -> {
                // SelectDeliveryOption only updates each option's isSelectedLiveData.
                selectDeliveryOption(action.position)
            }
            is UserAction.OrderNowButtonClick -> {
                orderNow(action.useBelnoMex)
            }
            is UserAction.UnlinkPaypalAccount -> {
                unlinkPaypalAccount()
            }
            is UserAction.ProcessWebActivityIntent -> {
                processIntent(action.intent)
            }
            is UserAction.SwitchBelnoMex -> {
                // belnoMexEnabled changes how the credit reduces taxable delivery and the amount
                // due, so the view state is rebuilt at once.
                belnoMexEnabled = action.isSwitchedOn
                updateViewState()
            }
            else -> {
                // noop
            }
        }
    }

    /**
     * Handle the click on the "Order now" button, validating the data inside the screen
     * then it places the order
     */
    private fun orderNow(useBelnoMex: Boolean) {
        // Worked out before the address checks. It calls isZeroPayment, and selectedPaymentMethod
        // may mark the last used method as selected as a side effect.
        val isPaymentMethodMissing = !isZeroPayment() && selectedPaymentMethod() == null
        // Confirm user enter valid address
        if (getAddressOptions().isEmpty()) {
            val message = UiMessage.ShowErrorDialog(
                getString(R.string.checkout_dialog_select_delivery_billing_address)
            )
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        } else if (getAddressOptions().size == 1 && !getAddressOptions().first().isDefaultBilling) {
            val message = UiMessage.ShowErrorDialog(
                getString(R.string.checkout_dialog_select_billing_address)
            )
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        } else if (selectedDeliveryOption() == null && (checkout?.displayOptions?.shipping ?: true)) {
            // Confirm user select a delivery option
            val message = UiMessage.ShowErrorDialog(
                getString(R.string.checkout_dialog_select_delivery_option)
            )
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        } else if (isPaymentMethodMissing) {
            // Confirm user select a payment method
            val message = UiMessage.ShowErrorDialog(
                getString(R.string.checkout_dialog_select_payment_method)
            )
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        }

        // Uses the validation results stored by the last validateAddresses run. If that run has
        // not finished, the earlier values are used; they start as valid.
        val deliveryAddress = getDefaultDeliveryAddress()
        val billingAddress = getDefaultBillingAddress()
        val shouldUpdateDeliveryAddress = sharedPreferences.addressValidationRule
            ?.shouldUpdateAddress(deliveryValidation, deliveryAddress) ?: false
        val shouldUpdateBillingAddress = sharedPreferences.addressValidationRule
            ?.shouldUpdateAddress(billingValidation, billingAddress) ?: false
        if (!shouldUpdateDeliveryAddress && !shouldUpdateBillingAddress) {
            // All good, submit the order
            submitOrder(useBelnoMex)
        } else {
            Handler(Looper.getMainLooper()).post {
                dialogLiveData.value = UiMessage.AddressUpdateRequired
            }
        }
    }

    /**
     * Builds the order request from the current selection and submits it to the API.
     * The selected payment method is remembered for the next checkout.
     *
     * @param useBelnoMex true if the shipping credit is applied to the order
     */
    private fun submitOrder(useBelnoMex: Boolean) {
        // Any !! or first { } on missing data throws inside the try. The exception is only logged
        // and no dialog is posted. For example, an address id that is not an integer makes toInt()
        // throw NumberFormatException.
        val repository = userRepository
        val preferences = repository.sharedPreferenceManager
        try {
            // A total of exactly zero sends the fixed id "zeropayment" in place of a chosen
            // method.
            val paymentMethodId = if (isZeroPayment()) {
                "zeropayment"
            } else {
                selectedPaymentMethod()?.id!!
            }
            val onlineStoreId = preferences.store!!
            // Ids come from getAddressOptions, which is filtered by country. The validation in
            // orderNow uses getDefaultDeliveryAddress, which is not.
            val deliveryAddressId = getAddressOptions().first { it.isDefaultDelivery }.id?.toInt()!!
            val billingAddressId = getAddressOptions().first { it.isDefaultBilling }.id?.toInt()!!
            val requestBody = SubmitOrderRequestBody(
                onlineStoreId,
                deliveryAddressId,
                billingAddressId,
                selectedDeliveryOption()?.id,
                paymentMethodId,
                selectedPaymentMethod()?.oneClickPaypal,
                useBelnoMex,
                cart?.freePrints,
                cart?.subtotalWithDiscount!!
            )
            // handleSubmitOrderApi starts a coroutine and returns at once.
            handleSubmitOrderApi(
                repository.getUser()?.token,
                preferences.store,
                requestBody,
                cartRepository.cart
            )
            // The id is saved as soon as the request is launched, whatever the API later answers.
            // selectedPaymentMethod uses it as the fallback next time.
            selectedPaymentMethod()?.let {
                sharedPreferences.preferences.edit()
                    .putString("key_last_used_payment_method_id", it.id).apply()
            }
        } catch (e: Exception) {
            Logger.log(e, e.message ?: "Error creating request body")
        }
    }

    /**
     * Both token and store must be non-null, otherwise an error dialog is shown and nothing is
     * sent. On IO it reports the order to analytics before the request, then shows a progress
     * dialog. For a Loading result nothing is posted, so the progress dialog stays.
     */
    fun handleSubmitOrderApi(
        token: String?,
        storeId: String?,
        requestBody: SubmitOrderRequestBody,
        cart: Cart?
    ) {
        if (token == null) {
            val message = UiMessage.ShowErrorDialog("User token is null", true)
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        }
        if (storeId == null) {
            val message = UiMessage.ShowErrorDialog("Store ID is null", true)
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            analyticsManager.reportOrderNow(requestBody, cart)
            showDialog(null, getString(R.string.checkout_dialog_title_placing_order))
            when (val result = checkoutRepository.submitOrder(token, storeId, requestBody)) {
                is ApiResult.Failure -> {
                    val message = UiMessage.ShowErrorDialog(result.errors, false)
                    Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
                }
                is ApiResult.Success -> handleSubmitSuccess(result.data)
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Handles behaviour after placing order is a success
     *
     * @param paymentAction the data about placing order for payment purposes
     */
    private fun handleSubmitSuccess(paymentAction: PaymentAction?) {
        // A null action ends here with a default error dialog, and paymentAction keeps its
        // previous value.
        paymentAction ?: run {
            val message = UiMessage.ShowErrorDialog()
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            return
        }
        this.paymentAction = paymentAction
        // Mark the shipping credit to be refreshed after a placed order
        sharedPreferences.preferences.edit().putBoolean("key_should_update_shipping_credit", true).apply()
        // The progress dialog is dismissed before any follow-up dialog or navigation is posted, so
        // those arrive after it. For an action string other than the three below, nothing else
        // happens.
        Handler(Looper.getMainLooper()).post { dialogLiveData.value = UiMessage.DismissDialog }
        val paymentUrl = paymentAction.paymentUrl
        val paymentId = paymentAction.order?.id
        when (paymentAction.action) {
            "redirect" -> {
                if (paymentUrl == null) {
                    val message = UiMessage.ShowErrorDialog("Payment URL is null")
                    Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
                } else {
                    val command = NavigationCommand.NavigateToPaymentWebActivity(paymentUrl)
                    Handler(Looper.getMainLooper()).post { navigationLiveData.value = command }
                }
            }
            "error" -> {
                val message = UiMessage.ShowErrorDialog(paymentAction.error)
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            }
            "success" -> {
                handlePaymentSuccess(paymentId)
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Runs PaymentSuccessHandler with this ViewModel and the id on a new plain thread, outside
     * viewModelScope, so clearing the ViewModel does not stop it.
     */
    private fun handlePaymentSuccess(paymentId: String?) {
        thread {
            PaymentSuccessHandler(this, paymentId)()
        }
    }

    /**
     * Reads the order id, deep link and status from the extras. The project list refresh flag is
     * set before the status is even checked. A missing status shows an error dialog with a null
     * message.
     */
    private fun processIntent(intent: Intent) {
        val paymentId: String? = intent.getStringExtra("extra_order_id")
        deepLink = intent.getStringExtra("extra_deep_link")
        userRepository.sharedPreferenceManager.setShouldUpdateProjectList(true)
        intent.getSerializableExtra("extra_payment_status")?.let {
            handlePaymentStatus(it, paymentId)
        } ?: run {
            val message = UiMessage.ShowErrorDialog(null)
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
        }
    }

    private fun handlePaymentStatus(
        status: Serializable,
        paymentId: String?
    ) {
        // The extra must be a PaymentStatus; the as cast throws otherwise. FAILED navigates at
        // once. VERIFYING waits 5000 ms and CANCELLED waits 3000 ms before the server is asked.
        when (val paymentStatus = status as PaymentStatus) {
            PaymentStatus.FAILED -> handlePaymentResult(paymentStatus, paymentId)
            PaymentStatus.SUCCESS -> handlePaymentSuccess(paymentId)
            PaymentStatus.VERIFYING -> verifyOrderStatusWithDelay(
                VerifyOrderSource.VERIFY_PAYMENT,
                5000L
            )
            PaymentStatus.CANCELLED -> verifyOrderStatusWithDelay(
                VerifyOrderSource.CANCELLED_PAYMENT,
                3000L
            )
            else -> {}
            // no-op
        }
    }

    /**
     * Can be called from an IO coroutine (verifyOrderStatus); only the navigation is posted to the
     * main looper. Purchase analytics run only for SUCCESS and VERIFYING, so a failed payment
     * navigates without a report.
     */
    fun handlePaymentResult(status: PaymentStatus, paymentId: String?) {
        if (status == PaymentStatus.SUCCESS || status == PaymentStatus.VERIFYING) {
            userRepository.sharedPreferenceManager.setShouldUpdateProjectList(true)
            cartRepository.analyticsManager.reportPurchaseEvent(
                checkout,
                paymentAction,
                cartRepository.cart,
                storeCode,
                cartRepository.productMenuRepository
            )
        }

        // A check-status deep link is dropped once the payment succeeded
        if (deepLink?.startsWith("checkstatus") == true && status == PaymentStatus.SUCCESS) {
            deepLink = null
        }
        val command = NavigationCommand.NavigateToOrderConfirmation(status, paymentId, deepLink)
        Handler(Looper.getMainLooper()).post { navigationLiveData.value = command }
    }

    /**
     * The progress dialog is posted at once. The wait runs in viewModelScope, so clearing the
     * ViewModel cancels the status check.
     */
    fun verifyOrderStatusWithDelay(
        verifyOrderSource: VerifyOrderSource,
        delayMillis: Long
    ) {
        showDialog(
            getString(R.string.checkout_dialog_title_confirm_payment),
            getString(R.string.checkout_dialog_confirm_payment_message)
        )
        viewModelScope.launch(Dispatchers.IO) {
            delay(delayMillis)
            verifyOrderStatus(verifyOrderSource)
        }
    }

    /**
     * Asks the server for the status of the order just paid. An order at one of
     * CheckoutContract.statuses succeeds whatever the source; a payment still being verified
     * reports VERIFYING; a cancelled payment that is not finished reloads the checkout. Without a
     * token or an order nothing is asked.
     */
    private suspend fun verifyOrderStatus(source: VerifyOrderSource) {
        val token = userRepository.getUser()?.token ?: return
        val orderId = paymentAction?.order?.id ?: return
        when (val result = checkoutRepository.getOrderStatus(token, orderId)) {
            is ApiResult.Success -> {
                // The dialog is dismissed before branching, so whatever handlePaymentResult or
                // loadCheckout posts next comes after the dismissal.
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = UiMessage.DismissDialog }
                when {
                    result.data.status in CheckoutContract.statuses -> handlePaymentResult(PaymentStatus.SUCCESS, result.data.id)
                    source == VerifyOrderSource.VERIFY_PAYMENT -> handlePaymentResult(PaymentStatus.VERIFYING, result.data.id)
                    else -> loadCheckout(true)
                }
            }
            is ApiResult.Failure -> {
                val message = UiMessage.ShowErrorDialog(result.errors)
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
            }
            // A Loading result leaves the confirm-payment progress dialog open.
            ApiResult.Loading -> Unit
        }
    }

    fun showDialog(title: String?, message: String?) {
        // A null message becomes an empty string; the title may stay null.
        val progressDialog = UiMessage.ShowProgressDialog(title, message.orEmpty())
        Handler(Looper.getMainLooper()).post { dialogLiveData.value = progressDialog }
    }


    /**
     * Validate delivery and billing addresses
     */
    private fun validateAddresses() {
        // Validates delivery first and billing second, one after the other on IO. The fields
        // change only when each call returns, and orderNow reads whatever is stored at that
        // moment.
        viewModelScope.launch(Dispatchers.IO) {
            deliveryValidation = validateAddress(getDefaultDeliveryAddress())
            billingValidation = validateAddress(getDefaultBillingAddress())
        }
    }

    /**
     * Returns the position of the selected delivery option and re-applies that selection,
     * or -1 when nothing is selected.
     */
    fun getSelectedDeliveryOptionPosition(): Int {
        // If several options are flagged, the last flagged index wins.
        var position = -1
        checkout?.shipping?.deliveryOptions?.forEachIndexed { index, deliveryOption ->
            if (deliveryOption.isSelected) {
                position = index
            }
        }
        if (position >= 0) {
            // Writes to isSelectedLiveData, so this must run on the main thread.
            selectDeliveryOption(position)
        }
        return position
    }

    /**
     * Select a delivery option from the list and update this new selection
     *
     * @param position the position of the delivery option to be selected
     */
    fun selectDeliveryOption(position: Int) {
        // Sets isSelectedLiveData to true only at position and false everywhere else; a position
        // out of range clears every option. It does not change the plain isSelected flag.
        checkout?.shipping?.deliveryOptions?.forEachIndexed { index, deliveryOption ->
            deliveryOption.isSelectedLiveData.value = index == position
        }
    }

    /**
     * For each method, the selection LiveData is true only for the matching id. Another method
     * that had one-click PayPal on loses it, but its stored oneClickPaypal flag is cleared only
     * when it has no paypalEmail. For the chosen method, a non-null setSaveForFutureUse sets both.
     * For example, with A on and no email, choosing B with true turns A off in both places and B
     * on in both.
     */
    fun selectPaymentMethod(
        paymentMethodId: String?,
        setSaveForFutureUse: Boolean?
    ) {
        checkout?.payment?.paymentMethods?.forEach { paymentMethod ->
            paymentMethod.isSelectedLiveData().value = paymentMethod.id == paymentMethodId
            // The else branch only runs when the first branch did not match, so a method switched
            // off above is never reset to setSaveForFutureUse.
            if (paymentMethod.getOneClickPaypalLiveData().value == true && paymentMethod.id != paymentMethodId) {
                paymentMethod.getOneClickPaypalLiveData().value = false
                if (paymentMethod.paypalEmail.isNullOrEmpty()) {
                    paymentMethod.oneClickPaypal = false
                }
            } else if (setSaveForFutureUse != null && paymentMethod.id == paymentMethodId) {
                paymentMethod.getOneClickPaypalLiveData().value = setSaveForFutureUse
                paymentMethod.oneClickPaypal = setSaveForFutureUse
            }
        }
    }

    /**
     * Starts a credit fetch on every call; the global list is checked before the pass list. A
     * cached checkout is reused unless ignoreExistingCheckoutResult is true. Reuse means dismiss
     * the dialog, revalidate addresses and reprice on the caller's thread.
     */
    fun loadCheckout(ignoreExistingCheckoutResult: Boolean) {
        if (userRepository.sharedPreferenceManager.globalBelnoMexStoreList.contains(storeCode)) {
            getGlobalShippingCredits()
        } else if (userRepository.sharedPreferenceManager.passBelnoMexStoreList.contains(storeCode)) {
            getSubscriberBelnoMex()
        }

        if (checkout != null && !ignoreExistingCheckoutResult) {
            Handler(Looper.getMainLooper()).post { dialogLiveData.value = UiMessage.DismissDialog }
            validateAddresses()
            updateViewState()
            return
        }

        getCheckout()
    }

    /**
     * Token and store are checked here so the !! reads inside the coroutine don't fail in the
     * usual case. Both are read again there.
     */
    private fun getCheckout() {
        userRepository.let { repository ->
            repository.getUser()?.token ?: run {
                val message = UiMessage.ShowErrorDialog("User token is null", true)
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
                return
            }

            repository.sharedPreferenceManager.store ?: run {
                val message = UiMessage.ShowErrorDialog("Store ID is null", true)
                Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
                return
            }

            viewModelScope.launch(Dispatchers.IO) {
                showDialog(null, getString(R.string.checkout_loading))
                when (val result = checkoutRepository.getCheckout(
                    repository.getUser()?.token!!,
                    repository.sharedPreferenceManager.store!!
                )
                ) {
                    is ApiResult.Failure -> {
                        val message = UiMessage.ShowErrorDialog(result.errors, true)
                        Handler(Looper.getMainLooper()).post { dialogLiveData.value = message }
                    }
                    is ApiResult.Success -> {
                        // checkout is assigned on the IO thread, before addresses are validated
                        // and the view state is rebuilt.
                        checkout = result.data
                        Handler(Looper.getMainLooper()).post {
                            dialogLiveData.value = UiMessage.DismissDialog
                        }
                        validateAddresses()
                        updateViewState()
                    }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    private fun getGlobalShippingCredits() {
        // storeCode is never null, though it may be empty. Without a user, nothing is launched.
        safeLet(storeCode, userRepository.getUser()) { store, user ->
            viewModelScope.launch(Dispatchers.IO) {
                fetchGlobalShippingCredits(this@DefaultCheckoutViewModel, store, user)
            }
        }
    }

    private fun getSubscriberBelnoMex() {
        safeLet(storeCode, userRepository.getUser()) { store, user ->
            viewModelScope.launch(Dispatchers.IO) {
                fetchSubscriberBelnoMex(this@DefaultCheckoutViewModel, store, user)
            }
        }
    }

    /**
     * Errors go to unlinkErrorLiveData, not to the dialog stream. The store is read from
     * sharedPreferences here, not from userRepository. The unlink result is not inspected, and no
     * state changes in this class.
     */
    private fun unlinkPaypalAccount() {
        if (userRepository.getUser()?.token == null) {
            val message = UiMessage.UnlinkPaypalError("User token is null")
            Handler(Looper.getMainLooper()).post { unlinkErrorLiveData.value = message }
        } else if (sharedPreferences.store == null) {
            val message = UiMessage.UnlinkPaypalError("Store code is null")
            Handler(Looper.getMainLooper()).post { unlinkErrorLiveData.value = message }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                checkoutRepository.unlinkPaypalAccount(
                    userRepository.getUser()?.token!!,
                    sharedPreferences.store!!
                )
            }
        }
    }

    /** The position of the selected delivery option (the first when none is selected yet); -1 without options. */
    fun findSelectedDeliveryIndex(): Int =
        checkout?.shipping?.deliveryOptions?.indexOf(selectedDeliveryOption()) ?: -1

    /**
     * When no option is flagged, the first one is marked isSelected and returned; an empty list
     * gives null. Pricing calls this many times, so the first call fixes the default. For example,
     * with options [a, b] and none selected, a becomes selected.
     */
    fun selectedDeliveryOption(): DeliveryOption? {
        val deliveryOptions = checkout?.shipping?.deliveryOptions ?: return null
        val optionList = deliveryOptions.filter { it.isSelected }
        val option = optionList.ifEmpty {
            deliveryOptions.let {
                it.run {
                    if (this.size > 0) {
                        this[0].isSelected = true
                        listOf(this[0])
                    } else {
                        null
                    }
                }
            }
        }
        return option?.firstOrNull()
    }

    /**
     * Falls back to the last used id stored by submitOrder. It searches getPaymentMethods, which
     * leaves out Hoolah when it isn't available, and marks the match selected so later calls find
     * it directly.
     */
    fun selectedPaymentMethod(): PaymentMethod? {
        return checkout?.payment?.paymentMethods?.firstOrNull { it.isSelected }
            ?: getPaymentMethods()?.firstOrNull {
                it.id == sharedPreferences.preferences.getString(
                    "key_last_used_payment_method_id",
                    null
                )
            }?.also {
                it.isSelected = true
            }
    }

    /**
     * Compares doubles exactly. A null total (no cart) also counts as zero payment. For example,
     * subtotal 0 and free delivery send "zeropayment".
     */
    fun isZeroPayment(): Boolean {
        return (getTotalPrice() ?: 0.00) == 0.00
    }

    /**
     * Returns a tax amount: the taxable base times taxRate / 100. When the credit is on, it is
     * taken off the delivery price first. Example: subtotal 50, delivery 10, credit 4, tax 8 gives
     * 56 × 0.08 = 4.48. A credit of 15 gives 50 × 0.08 = 4. For "PBMY" with billing address only,
     * just 6 × 0.08 = 0.48 is taxed.
     */
    fun getBelnoMexAmount(): Double? {
        return cart?.run {
            val subTotalWithDiscount = this.subtotalWithDiscount ?: 0.00
            val deliveryPrice = selectedDeliveryOption()?.attributes?.total ?: 0.00
            val taxRate = this.taxRate / 100.0
            val shippingPrice = belnoMex ?: 0.00
            val shippingCost = when {
                !belnoMexEnabled || deliveryPrice <= 0.00 -> deliveryPrice
                deliveryPrice <= shippingPrice -> 0.00
                else -> deliveryPrice.minus(shippingPrice)
            }

            val total = if (storeCode == "PBMY" && isBillingAddressOnly()) {
                shippingCost
            } else {
                subTotalWithDiscount.plus(shippingCost)
            }
            total.times(taxRate)
        }
    }

    /**
     * Adds subtotal, the full delivery price, the tax from getBelnoMexAmount and the carbon-free
     * cost. The credit is not taken off here; getAmountDue does that. With the numbers used for
     * getBelnoMexAmount, the result is 50 + 10 + 4.48 = 64.48.
     */
    fun getTotalPrice(): Double? {
        return cart?.run {
            var carbonFreeCost = 0f
            // Besides pricing, this posts whether the selected delivery option qualifies for the
            // carbon-free store. The cost is only added when the option's id is in the store's
            // shippingMethods and the ToggleDhlGoGreenCost switch, held in
            // useBelnoMexLiveData, is on.
            if (carbonFreeStoreLiveData.value != null && selectedDeliveryOption()?.id != null &&
                carbonFreeStoreLiveData.value!!.second != null
            ) {
                // For example, if the store's shippingMethods contains the selected option's id,
                // true is posted; with the toggle on, the store amount joins the total.
                val deliveryOptionId = selectedDeliveryOption()!!.id
                val carbonFreeStore = carbonFreeStoreLiveData.value!!.second
                if (carbonFreeStore != null &&
                    carbonFreeStore.shippingMethods?.contains(deliveryOptionId) == true
                ) {
                    val state = Pair(true, carbonFreeStoreLiveData.value?.second)
                    Handler(Looper.getMainLooper()).post { carbonFreeStoreLiveData.value = state }
                    if (useBelnoMexLiveData.value == true) {
                        carbonFreeCost = carbonFreeStore.amount
                    }
                } else {
                    val state = Pair(false, carbonFreeStoreLiveData.value?.second)
                    Handler(Looper.getMainLooper()).post { carbonFreeStoreLiveData.value = state }
                }
            } else {
                // read when it runs, so that a store which the app config posted meanwhile isn't dropped
                Handler(Looper.getMainLooper()).post {
                    // Runs later on the main looper and posts false only if there is still no
                    // store or no selected option.
                    val store = carbonFreeStoreLiveData.value?.second
                    if (store == null || selectedDeliveryOption()?.id == null) carbonFreeStoreLiveData.value = Pair(false, store)
                }
            }
            val subTotalWithDiscount = this.subtotalWithDiscount ?: 0.00
            val deliveryPrice = selectedDeliveryOption()?.attributes?.total ?: 0.00
            val shippingCost = this@DefaultCheckoutViewModel.getBelnoMexAmount() ?: 0.00
            // carbonFreeCost is a Float and is widened to Double in this sum.
            subTotalWithDiscount.plus(deliveryPrice).plus(shippingCost).plus(carbonFreeCost)
        }
    }

    /**
     * The total price while no shipping credit has been loaded, which only happens for stores in the
     * global or pass credit lists. The credit taken off is capped at the delivery price. Using the numbers
     * above, a credit of 4 against delivery 10 gives 63.92 - 4 = 59.92, and a credit of 15 gives
     * 63.92 - 10 = 53.92.
     */
    fun getAmountDue(): Double? {
        // The credit only counts when it is switched on and delivery costs more than zero, and it
        // is capped at the delivery price. With total 64.48 and delivery 10, a credit of 4 gives
        // 60.48, and a credit of 15 removes only the 10.
        val deliveryOrCarbonCost = selectedDeliveryOption()?.attributes?.total ?: 0.00
        val belnoMex = belnoMex ?: return getTotalPrice()
        return when {
            belnoMexEnabled && deliveryOrCarbonCost > 0.00 && deliveryOrCarbonCost <= belnoMex -> {
                getTotalPrice()?.minus(deliveryOrCarbonCost)
            }
            belnoMexEnabled && deliveryOrCarbonCost > 0.00 -> {
                getTotalPrice()?.minus(belnoMex)
            }
            else -> getTotalPrice()
        }
    }

    override fun isBillingAddressOnly(): Boolean {
        // Defaults to false. getBelnoMexAmount uses it for the "PBMY" store.
        return userRepository.sharedPreferenceManager.preferences.getBoolean(
            SHIPPING_SST_MY_KEY,
            false
        )
    }

    /**
     * Check if hoolah payment method is available: the amount due has to reach the
     * Hoolah amount configured for the current store
     *
     * @return true if hoolah is available, false otherwise
     */
    fun isHoolahAvailable(): Boolean {
        // False when there is no amount due, no store, no Hoolah method or no constraint amount
        // for the store. For example, an amount due of 60.48 against a store constraint of 50
        // gives true. Each call runs the full pricing chain, including its carbon-free posts.
        val amountDue = getAmountDue() ?: return false
        val onlineStoreId = sharedPreferences.store
        onlineStoreId ?: return false
        val paymentMethods = checkout?.payment?.paymentMethods
        val hoolahObj =
            paymentMethods?.firstOrNull { paymentMethod -> paymentMethod.isHoolah() } ?: return false
        val amountPerStore = hoolahObj.constraints?.getAmount(onlineStoreId) ?: return false
        return amountDue >= amountPerStore
    }

    /**
     * Rebuilds every derived value from the current checkout. It is called from dispatch on the
     * main thread and from getCheckout on IO.
     */
    fun updateViewState() {
        val isHoolahAvailable = isHoolahAvailable()
        val isHoolahSelected = selectedPaymentMethod()?.isHoolah()
        // The installment is a third of the amount due, for example 60.48 / 3 = 20.16. Only this
        // price is formatted with the currency; the others pass null.
        val hoolahInstallmentPrice = getAmountDue()?.div(3)?.let {
            ArrayUtils.formatPrice(BigDecimal((it).toString()), countryCode, currency, currencyDecimalPlaces)
        }
        val isHoolahInfoAvailable = checkout?.payment?.paymentMethods
            ?.firstOrNull { it.isHoolah() }
            ?.let { !it.infoUrl.isNullOrEmpty() } ?: false
        // If Hoolah is selected but no longer available (for example, the credit pushed the amount
        // due under its constraint), every method is deselected, both the flag and the LiveData.
        if (isHoolahSelected == true && !isHoolahAvailable) {
            checkout?.payment?.paymentMethods?.forEach { paymentMethod ->
                paymentMethod.isSelected = false
                paymentMethod.isSelectedLiveData().value = false
            }
        }
        val subtotalText = cart?.subtotalWithDiscount?.let {
            ArrayUtils.formatPrice(BigDecimal((it).toString()), countryCode, null, currencyDecimalPlaces)
        }
        val deliveryPrice = selectedDeliveryOption()?.attributes?.total ?: 0.00
        val taxText = getBelnoMexAmount()?.let {
            ArrayUtils.formatPrice(BigDecimal((it).toString()), countryCode, null, currencyDecimalPlaces)
        }
        val deliveryPriceText = ArrayUtils.formatPrice(BigDecimal((deliveryPrice).toString()), countryCode, null, currencyDecimalPlaces)
        val amountDueText = getAmountDue()?.let {
            ArrayUtils.formatPrice(BigDecimal((it).toString()), countryCode, null, currencyDecimalPlaces)
        }
        // A zero total gives ReloadCheckout, and no selected method gives ShowLoading.
        val paymentMethodState: ViewState = if (isZeroPayment()) {
            ReloadCheckout
        } else {
            selectedPaymentMethod()?.let { SetupSelectedPaymentMethod(it) } ?: ShowLoading
        }
        Handler(Looper.getMainLooper()).post { paymentMethodLiveData.value = paymentMethodState }
        val deliveryPriceLabel: String
        // Exactly 0.0 shows the free label. Otherwise, the total state depends on whether a credit
        // is known, not on whether it is switched on.
        if (deliveryPrice == 0.0) {
            deliveryPriceLabel = getString(R.string.checkout_free)
            Handler(Looper.getMainLooper()).post { totalLiveData.value = FreeShippingState }
        } else {
            deliveryPriceLabel = ArrayUtils.formatPrice(BigDecimal((deliveryPrice).toString()), countryCode, null, currencyDecimalPlaces)
            if (belnoMex == null) {
                Handler(Looper.getMainLooper()).post { totalLiveData.value = ShippingWithoutCreditState }
            } else {
                Handler(Looper.getMainLooper()).post { totalLiveData.value = ShippingWithCreditState }
            }
        }
        val credit = belnoMex
        // Shows the part of the credit actually used, the smaller of delivery and credit, with a
        // leading "-". Delivery 10 and credit 4 give "-" plus the formatted 4.
        val belnoMexText = if (belnoMexEnabled && deliveryPrice > 0.0 && credit != null) {
            "-" + ArrayUtils.formatPrice(BigDecimal((if (deliveryPrice <= credit) deliveryPrice else credit).toString()), countryCode, null, currencyDecimalPlaces)
        } else {
            null
        }
        val taxRate = cart?.taxRate
        val currency = currency
        val addressOptions = getAddressOptions()
        val deliveryOption = selectedDeliveryOption()
        val addressInputFields = sharedPreferences.addressInputFields
        // When displayOptions or its field is null, the billing address is hidden and shipping is
        // shown.
        val showBillingAddress = checkout?.displayOptions?.billingAddress ?: false
        val showShipping = checkout?.displayOptions?.shipping ?: true
        val state = ViewState.LoadCheckout(
            isHoolahAvailable,
            isHoolahSelected,
            hoolahInstallmentPrice,
            isHoolahInfoAvailable,
            taxRate,
            currency,
            addressOptions,
            deliveryOption,
            taxText,
            amountDueText,
            subtotalText,
            deliveryPriceLabel,
            belnoMexText,
            deliveryPriceText,
            addressInputFields,
            showBillingAddress,
            showShipping
        )
        // Posted after the payment method and total states, so main-thread observers receive it
        // last.
        Handler(Looper.getMainLooper()).post { viewStateLiveData.value = state }
    }

    /**
     * Returns at most two addresses: the default delivery address for the current country, then
     * the default billing address for that country if its id differs. Addresses in other countries
     * are ignored. One address that is default for both gives a single entry.
     */
    fun getAddressOptions(): ArrayList<Address> {
        val addressList = arrayListOf<Address>()
        val selectedDeliveryOption = checkout?.addresses?.firstOrNull {
            it.isDefaultDelivery && it.countryCode == countryCode
        }.also { deliveryAddress ->
            if (deliveryAddress != null) {
                addressList.add(deliveryAddress)
            }
        }
        val defaultBillingAddress = checkout?.addresses?.firstOrNull {
            it.isDefaultBilling && it.countryCode == countryCode
        }
        if (defaultBillingAddress != null && defaultBillingAddress.id != selectedDeliveryOption?.id) {
            addressList.add(defaultBillingAddress)
        }

        return addressList
    }

    /**
     * Hides Hoolah methods while isHoolahAvailable is false, so OpenTerms and the last-used
     * fallback cannot reach them.
     */
    fun getPaymentMethods(): List<PaymentMethod>? {
        return if (!isHoolahAvailable()) {
            checkout?.payment?.paymentMethods?.filterNot { it.isHoolah() }?.toList()
        } else {
            checkout?.payment?.paymentMethods
        }
    }

    /**
     * Not filtered by country, unlike getAddressOptions. Address validation and
     * shouldUpdateAddress use this and the delivery lookup below.
     */
    fun getDefaultBillingAddress(): Address? {
        return checkout?.addresses?.firstOrNull { it.isDefaultBilling }
    }

    fun getDefaultDeliveryAddress(): Address? {
        return checkout?.addresses?.firstOrNull { it.isDefaultDelivery }
    }

    override fun getNavigationCommands(): LiveData<NavigationCommand> {
        return navigationStateData
    }

    override fun getViewState(): LiveData<ViewState> {
        return viewState
    }

    override fun getPaymentMethodState(): LiveData<ViewState> {
        return paymentMethodStateData
    }

    override fun getTotalTextState(): LiveData<ViewState> {
        return totalTextData
    }

    /**
     * Clearing checkout makes the next loadCheckout fetch again. belnoMex, belnoMexEnabled,
     * deepLink and the validation results are kept.
     */
    override fun reset() {
        viewState = MutableLiveData()
        paymentAction = null
        checkout = null
    }

    /**
     * The caller gets the mutable toggle. Writing to it directly changes the carbon-free cost
     * without calling updateViewState.
     */
    override fun getBelnoMex(): MutableLiveData<Boolean> {
        return useBelnoMexData
    }

    override fun getCarbonFreeStore(): MutableLiveData<Pair<Boolean, CarbonFreeStore?>> {
        return carbonFreeStoreData
    }

    /**
     * SHOW_SG_GST_KEY backs isBelnoMexEnabled, SHIPPING_SST_MY_KEY backs isBillingAddressOnly, and
     * PRODUCT_ID_PREFIX is joined with the country code to filter the carbon-free store keys.
     */
    companion object {
        private const val SHOW_SG_GST_KEY = "key_show_sg_gst"
        private const val PRODUCT_ID_PREFIX = "PB"
        private const val SHIPPING_SST_MY_KEY = "key_shipping_sst_my"
    }
}
