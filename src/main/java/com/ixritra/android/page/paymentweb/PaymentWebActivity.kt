/*
 * Hosts a payment web page and turns its outcome into an activity result. onCreate reads the
 * payment URL from the launching intent, and initContent then adds PaymentWebFragment with that
 * URL. The fragment later calls finishWithResult with a PaymentStatus and an optional order id or
 * deep link. Back and the toolbar home button both open a confirmation dialog, and only its cancel
 * option ends the flow as CANCELLED.
 */
package com.ixritra.android.page.paymentweb

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.databinding.ActivityPaymentWebBinding
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.shared.CustomDialogFragment.OkayListener
import com.ixritra.android.shared.CustomDialogFragment.SelectionListener
import logging.Logger

class PaymentWebActivity : BaseActivity() {

    lateinit var paymentUrl: String

    override fun initContent(savedInstanceState: Bundle?) {
        setTitle(R.string.payment_title)
        Logger.debug(paymentUrl)

        val fragment = PaymentWebFragment().apply {
            arguments = Bundle().apply { putString(PaymentWebFragment.ARG_PAYMENT_URL, paymentUrl) }
        }
        // On recreation the system restores the existing fragment, so the new one is only added on
        // first creation.
        if (savedInstanceState == null) {
            addFragment(containerId = R.id.containerWeb, fragment = fragment)
        }

        enableHomeButton()
    }

    /**
     * super is not called, so back never closes the screen by itself; continue only dismisses the
     * dialog.
     */
    override fun onBackPressed() {
        showAppDialog(
            title = getString(R.string.payment_complete_your_payment),
            message = getString(R.string.payment_webview_dialog_message),
            okayButtonText = getString(R.string.general_continue),
            okayListener = object : OkayListener {
                override fun onOkayClicked(dialog: CustomDialogFragment) = dismissDialogIfShowing()
            },
            cancelButtonText = getString(R.string.general_cancel),
            selectionListener = object : SelectionListener {
                override fun onSelected(dialog: CustomDialogFragment) {
                    finishWithResult(PaymentStatus.CANCELLED)
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPaymentWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before initContent, which reads paymentUrl. orEmpty keeps the lateinit
        // property set even when the extra is missing.
        intent?.let {
            paymentUrl = it.getStringExtra(EXTRA_PAYMENT_URL).orEmpty()
        }
        initContent(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item is reported as handled, but only home acts.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    /**
     * The result code is always RESULT_OK, even for cancellation, so callers must read the status
     * extra. A null order id or deep link is still written as an extra.
     */
    fun finishWithResult(paymentStatus: PaymentStatus, orderId: String? = null, deepLink: String? = null) {
        Intent().apply {
            this.putExtra(EXTRA_PAYMENT_STATUS, paymentStatus)
            this.putExtra(EXTRA_ORDER_ID, orderId)
            this.putExtra(EXTRA_DEEP_LINK, deepLink)
        }.also {
            setResult(Activity.RESULT_OK, it)
        }
        finish()
    }

    companion object {
        const val EXTRA_PAYMENT_URL = "EXTRA_PAYMENT_URL"
        const val EXTRA_PAYMENT_STATUS = "extra_payment_status"
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_DEEP_LINK = "extra_deep_link"
    }
}
