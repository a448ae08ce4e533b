/*
 * Keeps the current checkout and the results of checkout requests as observable values that
 * screens watch. Each CheckoutApi call returns through a callback, which writes a Resource into
 * one field: getCheckout fills checkoutLiveData via GetCheckoutCallback, submitOrder fills
 * paymentActionLiveData, getOrderStatus fills orderResultLiveData, and UnlinkPaypalAccountCallback
 * fills unlinkAccountLiveData. The delivery and payment selection helpers only act on the checkout
 * already held in checkoutLiveData, so they do nothing until getCheckout has stored a checkout
 * with data.
 */
package com.ixritra.android.data.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.CheckoutApi
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.DeliveryOption
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.UnlinkAccountResponse
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.util.AnalyticsManager
import app.di.ServiceLocator
import app.ui2.SingleLiveEvent

class CheckoutRepository(application: Application) {

    /**
     * Lazy, so the API object is built on the first request rather than when the repository is
     * created.
     */
    private val checkoutApi: CheckoutApi by lazy { CheckoutApi(application) }

    var checkoutLiveData = MutableLiveData<Resource<Checkout>>()

    var paymentActionLiveData = SingleLiveEvent<Resource<PaymentAction>>()
    var orderResultLiveData = SingleLiveEvent<Resource<PaymentResult.Order>>()

    var unlinkAccountLiveData = SingleLiveEvent<Resource<UnlinkAccountResponse>>()

    /**
     * Although it is lateinit, init always assigns it, so every method can use it.
     */
    lateinit var analyticsManager: AnalyticsManager

    init {
        analyticsManager = ServiceLocator.provideAppRepository(application).analyticsManagerProvider.get()
    }

    /**
     * Returns the option flagged isSelected. If none is flagged, it marks the first option as
     * selected and returns it, which changes the shared checkout. For example, options [A(false),
     * B(false)] return A and leave A.isSelected true. Returns null when there is no checkout data
     * or the list is empty.
     */
    fun getSelectedDeliveryOption(): DeliveryOption? =
        checkoutLiveData.value?.data?.shipping?.deliveryOptions?.run {
            firstOrNull { option -> option.isSelected }
                ?: firstOrNull()?.apply { isSelected = true }
        }

    /**
     * Posts true to the option at index and false to all others. An index outside the list posts
     * false to every option. Because postValue is asynchronous, observers see the change later,
     * and the plain isSelected field is not touched.
     */
    fun selectDeliveryOption(index: Int) {
        val deliveryOptions = checkoutLiveData.value?.data?.shipping?.deliveryOptions

        deliveryOptions?.forEachIndexed { i, option ->
            option.isSelectedLiveData.postValue(i == index)
        }
    }

    /**
     * Marks the method at index as selected and the rest as not selected. For example, with index
     * 1 and oneClickPaypal true: if method 0 currently shows one-click and has no paypalEmail,
     * both its live flag and its field are cleared, while method 1 gets true in both. If method 0
     * has a stored email, only its live flag is cleared. A null oneClickPaypal leaves the chosen
     * method's one-click state as it is.
     */
    fun selectPaymentMethod(index: Int, oneClickPaypal: Boolean?) {
        val paymentMethods = checkoutLiveData.value?.data?.payment?.paymentMethods

        paymentMethods?.forEachIndexed { i, paymentMethod ->
            paymentMethod.isSelectedLiveData().postValue(i == index)
            // Reset needs i != index and set needs i == index, so at most one branch runs for each
            // method.
            val resetOneClickPaypal = paymentMethod.getOneClickPaypalLiveData().value == true && i != index
            val setStoredOneClickPaypal = oneClickPaypal != null && i == index
            when {
                resetOneClickPaypal -> {
                    paymentMethod.getOneClickPaypalLiveData().postValue(false)
                    if (paymentMethod.paypalEmail.isNullOrEmpty()) {
                        paymentMethod.oneClickPaypal = false
                    }
                }
                setStoredOneClickPaypal -> {
                    paymentMethod.getOneClickPaypalLiveData().postValue(oneClickPaypal)
                    paymentMethod.oneClickPaypal = oneClickPaypal
                }
            }
        }
    }

    /**
     * If the token or the order id is null, nothing is requested and checkoutLiveData keeps its
     * previous value. No error is posted here, unlike the other requests.
     */
    fun getCheckout(userToken: String?, orderId: String?) {
        userToken?.let { token ->
            orderId?.let { id ->
                checkoutApi.getCheckout(
                    token,
                    id,
                    GetCheckoutCallback(this, token, id)
                )
            }
        }
    }

    /**
     * Analytics are reported only when both ids are present, and before the request is sent, so an
     * order attempt is counted even if it fails. A null orderId gives the message "Store ID is
     * null".
     */
    fun submitOrder(userToken: String?, orderId: String?, submitOrderRequestBody: SubmitOrderRequestBody, cart: Cart?) {
        userToken?.let { token ->
            orderId?.let { id ->
                analyticsManager.reportOrderNow(submitOrderRequestBody, cart)
                // LOADING is published before the request and stays until the callback replaces
                // it.
                paymentActionLiveData.setValue(Resource(Resource.Status.LOADING))
                checkoutApi.submitOrder(
                    token,
                    id,
                    submitOrderRequestBody
                ) { error, paymentAction ->
                    when {
                        // An error wins even if an action also arrived.
                        error != null -> paymentActionLiveData.setValue(Resource(Resource.Status.ERROR, message = error))
                        // A reply with neither an error nor an action is still ERROR, but
                        // without a message.
                        paymentAction == null -> paymentActionLiveData.setValue(Resource(Resource.Status.ERROR))
                        else -> paymentActionLiveData.setValue(Resource(Resource.Status.SUCCESS, paymentAction))
                    }
                }
            } ?: paymentActionLiveData.setValue(Resource(Resource.Status.ERROR, message = "Store ID is null"))
        } ?: paymentActionLiveData.setValue(Resource(Resource.Status.ERROR, message = "User token is null"))
    }

    /**
     * Same mapping as submitOrder, but no LOADING state is posted and nothing is reported to
     * analytics.
     */
    fun getOrderStatus(userToken: String?, orderId: String?) {
        userToken?.let { token ->
            orderId?.let { id ->
                checkoutApi.getOrderStatus(
                    token,
                    id
                ) { error, order ->
                    when {
                        error != null -> orderResultLiveData.setValue(Resource(Resource.Status.ERROR, message = error))
                        order == null -> orderResultLiveData.setValue(Resource(Resource.Status.ERROR))
                        else -> orderResultLiveData.setValue(Resource(Resource.Status.SUCCESS, order))
                    }
                }
            } ?: orderResultLiveData.setValue(Resource(Resource.Status.ERROR, message = "Order ID is null"))
        } ?: orderResultLiveData.setValue(Resource(Resource.Status.ERROR, message = "User token is null"))
    }

    /**
     * Any response other than ApiResult.Success counts as false.
     */
    suspend fun validateAddress(validateAddressRequestBody: ValidateAddressRequestBody): Boolean {
        return checkoutApi.validateAddress(validateAddressRequestBody) is ApiResult.Success
    }
}
