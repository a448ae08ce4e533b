/*
 * Shows the result of an order's payment and sends the user onward. onCreate reads the payment
 * status, order ID and optional deep link from the launching intent. It then builds the view model
 * in loadData2, and only after that sets the Compose content, because both steps read those
 * fields. Depending on payment status and loading state, the screen's callbacks return to
 * MainActivity, open a deep link, share a product link or open a support email.
 */
package com.ixritra.android.page.orders.confirmation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.BuildConfig
import com.ixritra.android.R
import com.ixritra.android.compose.theme.MyApplicationTheme
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.Resource
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.service.QueueManagerService
import logging.Logger
import unnamed.OrderConfirmationScreen
import app.support.DeepLinkRouter as DeeplinkRouter
import com.ixritra.android.page.orders.confirmation.OrderConfirmationViewModel

/**
 * Activity where the order confirmation is shown
 */
class OrderConfirmationActivity : BaseActivity() {
    /**
     * ViewModel
     */
    private lateinit var orderConfirmationViewModel: OrderConfirmationViewModel

    /**
     * Order ID
     */
    private var orderId: String? = null

    /**
     * Deep link after ordering
     */
    private var deepLink: String? = null

    /**
     * Payment status
     */
    private lateinit var paymentStatus: PaymentStatus

    /**
     * Creates the view model, starts post-payment processing unless the payment failed, and
     * observes the details result. It must run before initContent and onResume, which both use the
     * view model.
     */
    override fun loadData2() {
        orderConfirmationViewModel =
            ViewModelProvider(this).get(OrderConfirmationViewModel::class.java)
        // Post processing actions
        if (paymentStatus != PaymentStatus.FAILED) {
            orderConfirmationViewModel.postPaymentProcess(orderId)
        }
        // A failure closes the screen only once loading has ended. A failed result that arrives
        // while isLoading is still true is ignored, so an in-between state does not close the
        // activity.
        orderConfirmationViewModel.resultLiveData.observe(
            this,
            Observer { result: Resource<DorviriaDetails> ->
                if (result.isSuccess()) {
                    result.notifyOnValue { Logger.debug("Book details and confirmation were loaded successfully") }
                } else if (!orderConfirmationViewModel.isLoading.value!!) {
                    result.notifyOnFailure { error ->
                        Logger.debug("Something went wrong with fetching the book details and $error")
                        finishActivityNicely(false)
                    }
                }
            }
        )
    }

    /**
     * Sends the user on after confirmation: to the stored deep link if the intent carried one,
     * otherwise to MainActivity tab 4 with an "order" deep link. The activity itself is not
     * finished here.
     */
    private fun leaveConfirmation() {
        // Mark the cart list to be refreshed
        orderConfirmationViewModel!!.sharedPreferenceManager.setShouldUpdateCartList(true)
        deepLink?.let {
            startActivity(
                DeeplinkRouter.createIntent(
                    this,
                    Uri.parse(it),
                    false
                )
            )
        } ?: run {
            startActivity(
                MainActivity.IntentFactory.createIntent(
                    this,
                    selectTab = 4,
                    deeplink = MainDeeplink(deepLinkHost = "order")
                )
            )
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // Clearing the link means a second call, for example pressing continue again, goes to
        // MainActivity tab 4 instead of reopening the same deep link.
        deepLink = null
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContent {
            MyApplicationTheme {
                Scaffold {
                    // Observed as state so the screen recomposes when loading changes; a null
                    // value before the first update counts as not loading.
                    val isLoading = orderConfirmationViewModel.isLoading.observeAsState().value ?: false

                    OrderConfirmationScreen(
                        paymentStatus = paymentStatus,
                        orderId = orderId,
                        isUploading = isLoading,
                        ephotobooks = orderConfirmationViewModel.dorviriaDetails,
                        onClickContinue = {
                            if (!isLoading) {
                                // Only a successful payment whose details have finished loading
                                // goes to MainActivity tab 0. For example, SUCCESS while still
                                // loading, or any other status, goes through leaveConfirmation
                                // instead.
                                if (paymentStatus == PaymentStatus.SUCCESS) {
                                    // Set before navigating so the cart list is refreshed
                                    // afterwards, matching what leaveConfirmation does.
                                    orderConfirmationViewModel.sharedPreferenceManager
                                        .setShouldUpdateCartList(true)
                                    startActivity(
                                        MainActivity.IntentFactory.createIntent(
                                            this@OrderConfirmationActivity,
                                            selectTab = 0,
                                        )
                                    )
                                    overridePendingTransition(
                                        R.anim.fade_in,
                                        R.anim.fade_out
                                    )
                                } else {
                                    leaveConfirmation()
                                }
                            } else {
                                leaveConfirmation()
                            }
                        },
                        onChangeAccessType = {
                            orderConfirmationViewModel.toggleAccessType(it)
                        },
                        onShareDorviria = {
                            val sendIntent = Intent().apply {
                                // Builds a plain-text share from the formatted message with the
                                // product name and its link; the chooser is shown without a title.
                                action = Intent.ACTION_SEND
                                putExtra(
                                    Intent.EXTRA_TEXT,
                                    String.format(
                                        getString(R.string.dorviria_public_share_book_message),
                                        it.productName,
                                        it.url?.link
                                    )
                                )
                                type = "text/plain"
                            }
                            startActivity(
                                Intent.createChooser(
                                    sendIntent,
                                    null
                                )
                            )
                        },
                        onClickViewOrders = {
                            if (paymentStatus == PaymentStatus.SUCCESS) {
                                // After a successful payment this button leaves the confirmation
                                // the same way continue can. For any other status it opens a
                                // support email instead.
                                leaveConfirmation()
                            } else {
                                // The body carries the app version name and code, so the message
                                // shows which build it came from.
                                val versionString = String.format(
                                    getString(R.string.profile_app_version),
                                    BuildConfig.VERSION_NAME,
                                    BuildConfig.VERSION_CODE
                                )
                                // A mailto URI with ACTION_SENDTO offers only apps that handle
                                // email.
                                val intent = Intent(Intent.ACTION_SENDTO).apply {
                                    data = Uri.fromParts(
                                        "mailto",
                                        "support@helpdesk.example",
                                        null
                                    )
                                    putExtra(
                                        Intent.EXTRA_TEXT,
                                        String.format(getString(R.string.profile_email_body, versionString))
                                    )
                                }

                                startActivity(
                                    Intent.createChooser(
                                        intent,
                                        getString(R.string.order_contact_support_team)
                                    )
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The payment status extra is required, because the non-null cast throws if it is absent.
        // It must be read before loadData2 and initContent, which use it.
        paymentStatus = intent.getSerializableExtra(EXTRA_PAYMENT_STATUS) as PaymentStatus
        Logger.debug("Payment status is $paymentStatus")
        orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        deepLink = intent.getStringExtra(EXTRA_DEEP_LINK)
        // The order matters: loadData2 sets the lateinit view model that the composable in
        // initContent and onResume both read.
        loadData2()
        initContent(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts the queue manager as a foreground service and records a screen view,
        // so both repeat whenever the user returns to this screen.
        QueueManagerService.IntentFactory.createIntent(this).run {
            ContextCompat.startForegroundService(this@OrderConfirmationActivity, this)
        }
        orderConfirmationViewModel.trackViewAction(OrderConfirmationViewModel.ViewAction.ScreenViewed)
    }

    companion object {
        /**
         * Intent extra keys read in onCreate. The payment status must be a serialized
         * PaymentStatus, while the order ID and deep link may be missing.
         */
        const val EXTRA_PAYMENT_STATUS = "extra_payment_status"
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_DEEP_LINK = "extra_deep_link"
    }
}
