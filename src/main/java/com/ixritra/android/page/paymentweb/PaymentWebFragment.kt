/*
 * Loads a payment page in a WebView and watches each navigation for the outcome. The URL comes
 * from the fragment arguments, and both WebView clients are inner classes that report through the
 * hosting PaymentWebActivity. handlePaymentUrl catches app deep links and the verifying scheme
 * before the WebView loads them. onPageFinished sorts checkout URLs into a PaymentStatus; on
 * success it reads the page HTML and passes it to PaymentJsBridge, which parses a JSON result.
 * External apps are opened for a result, and a non-OK return with data finishes the payment as
 * CANCELLED.
 */
package com.ixritra.android.page.paymentweb

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.ixritra.android.R
import com.ixritra.android.data.model.PaymentResult
import com.ixritra.android.page.orders.confirmation.PaymentStatus
import crash.CrashReporter
import app.databinding.WebViewBinding
import logging.Logger
import paymentweb.JsCancelCallback
import paymentweb.JsConfirmCallback
import paymentweb.PaymentCancelCallback
import paymentweb.PaymentWebViewModel
import paymentweb.QrCodeDownloadListener
import com.ixritra.android.util.safeLet

class PaymentWebFragment : BaseFragment<WebViewBinding>() {

    /**
     * Set from the arguments in onCreate and read in onViewCreated for the first load. It is also
     * read by the http warning in onPageFinished.
     */
    private lateinit var paymentUrl: String

    private lateinit var viewModel: PaymentWebViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ARG_PAYMENT_URL)?.let { paymentUrl = it}
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Keeps the binding so the clients can reach the web view and progress bar after the view
        // is created.
        return WebViewBinding.inflate(inflater, container, false).also {
            binding = it
        }.run {
            root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(PaymentWebViewModel::class.java)
        // Clears stored cookies and then accepts new ones, so the page starts without cookies from
        // earlier sessions but can still set its own.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        CookieManager.getInstance().setAcceptCookie(true)
        binding.webView!!.apply {
            webViewClient = UriWebViewClient()
            webChromeClient = ChromeClient()
            settings.apply {
                setBuiltInZoomControls(false)
                setUseWideViewPort(false)
                domStorageEnabled = true
                javaScriptEnabled = true
                // Pages that open windows are served by ChromeClient.onCreateWindow.
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Cache, history and SSL choices are cleared before the load, so nothing from a
            // previous payment carries over.
            clearCache(true)
            clearHistory()
            clearSslPreferences()
            clearMatches()
            setDownloadListener(QrCodeDownloadListener(this@PaymentWebFragment, this))
            loadUrl(paymentUrl)
        }
        // Stays visible until the first onPageFinished hides it.
        binding.progressBar?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK && data != null) {
            when(requestCode) {
                // These codes match the ones passed to openExternalApp. A non-OK return that carries
                // data from the external app ends the payment as CANCELLED. An OK return, or one with
                // no result set by the app, keeps the page open so the page can report the outcome.
                99 -> (activity as? PaymentWebActivity)?.finishWithResult(PaymentStatus.CANCELLED)
                98 -> (activity as? PaymentWebActivity)?.finishWithResult(PaymentStatus.CANCELLED)
                97 -> (activity as? PaymentWebActivity)?.finishWithResult(PaymentStatus.CANCELLED)
            }
        }
    }

    inner class UriWebViewClient : WebViewClient() {

        /**
         * Runs only while hosted by PaymentWebActivity, since every outcome ends in that
         * activity's finishWithResult.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            if (activity is PaymentWebActivity) {
                binding.progressBar?.hide()
                safeLet(view, url) { onPageFinishedWebView, urlString ->
                    if (!handlePaymentUrl(urlString)) {
                        Logger.debug("onPageFinished: URL is $urlString")
                        // A plain http page is reported as a non-fatal exception together with the
                        // starting URL, and the page keeps loading.
                        if (urlString.startsWith("http://")) {
                            val e = Exception("Payment URL is in http: $urlString. Started from $paymentUrl")
                            CrashReporter.getInstance().recordException(e)
                            Logger.warn("HTTP warning: ${e.message}")
                        }
                        when {
                            // The first matching path wins. For example,
                            // ".../cart/checkout/fail?ref=1" yields FAILED, and a URL with none of
                            // the four paths yields null, so nothing happens.
                            urlString.contains("cart/checkout/success") -> PaymentStatus.SUCCESS
                            urlString.contains("cart/checkout/fail") -> PaymentStatus.FAILED
                            urlString.contains("cart/checkout/cancel") -> PaymentStatus.CANCELLED
                            urlString.contains("cart/checkout/verify") -> PaymentStatus.VERIFYING
                            else -> null
                        }?.let {
                            when(it) {
                                PaymentStatus.SUCCESS -> {
                                    // The web view is hidden so the raw result page is not shown
                                    // while its HTML is read.
                                    onPageFinishedWebView.visibility = View.GONE
                                    onPageFinishedWebView.evaluateJavascript(
                                            "(function() { return '<html>'+" +
                                                    "document.getElementsByTagName('html')[0].innerHTML+'</html>'; })();"
                                    ) { value ->
                                        val html = JsonParser.parseString(value ?: "null").let { element ->
                                            if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                                                element.asString
                                            } else {
                                                ""
                                            }
                                        }
                                        // Calls the bridge directly from Kotlin with the page
                                        // HTML.
                                        PaymentJsBridge().showHTML(html)
                                    }
                                }
                                // These statuses need no page content and finish the activity at
                                // once.
                                PaymentStatus.FAILED,
                                PaymentStatus.CANCELLED,
                                PaymentStatus.VERIFYING -> {
                                    (activity as? PaymentWebActivity)?.finishWithResult(paymentStatus = it)
                                }
                                else -> Unit
                            }
                        }
                    }
                }
            }
        }

        override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
        ) {
            // only answers HTTP auth outside production builds
            if ("production" != "production") {
                handler?.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER")
            }
        }

        /**
         * This is the older callback. true stops the WebView from loading a URL that
         * handlePaymentUrl consumed. A null URL falls back to the default behaviour.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            return url?.let {
                handlePaymentUrl(it)
            } ?: super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * This is the newer callback, with the same rule. A missing request returns false, so the
         * WebView loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            return request?.url?.toString()?.let { urlStr ->
                handlePaymentUrl(urlStr)
            } ?: false
        }
    }

    inner class ChromeClient : WebChromeClient() {
        /**
         * Builds a child WebView for window.open. It is attached inside the calling view and
         * handed back through the transport message. It gets its own UriWebViewClient, so its deep
         * links and checkout URLs are handled the same way. Without a chrome client it keeps the
         * default window and dialog handling.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            val newWebView = WebView(requireContext()).apply {
                settings.apply {
                    javaScriptEnabled = true
                    setSupportZoom(false)
                }
                webViewClient = UriWebViewClient()
            }
            view.addView(newWebView)
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        /**
         * Returning true means the app now owns the JsResult. The page's script waits until
         * showJsDialog's callbacks confirm or cancel it.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            showJsDialog(message, result)
            return true
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
            showJsDialog(message, result)
            return true
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult
        ): Boolean {
            // A prompt is shown through the same popup as alerts and confirms.
            showJsDialog(message, result)
            return true
        }
    }


    inner class PaymentJsBridge {
        @JavascriptInterface
        fun showHTML(html: String) {
            var paymentResult: PaymentResult? = null
            // Parsing is tried only when the HTML contains a "data" key. Without one,
            // paymentResult stays null and the banner is shown.
            if (html.indexOf("\"data\":") > -1) {
                try {
                    // Html.fromHtml drops the tags and unescapes entities, leaving the page text.
                    // For example,
                    // "<html><body><pre>{"success":true,"data":{...}}</pre></body></html>" becomes
                    // the bare JSON object.
                    val json = JsonParser.parseString(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString())
                    paymentResult = GsonBuilder().setLenient().create().fromJson(json, PaymentResult::class.java)
                } catch (e: JsonParseException) {
                    Logger.warn("Payment result is not valid JSON: ${e.message}")
                }
            }
            paymentResult?.let { result ->
                val paymentStatus = result.success?.let {
                    if (it) PaymentStatus.SUCCESS else PaymentStatus.FAILED
                } ?: PaymentStatus.CANCELLED
                (activity as PaymentWebActivity).finishWithResult(
                    paymentStatus = paymentStatus,
                    orderId = result.data?.order?.id
                )
            } ?: showBanner(getString(R.string.payment_status_undefined))
        }
    }

    /**
     * Returns true when the URL is consumed, so the callers stop the WebView from loading it.
     * Three app schemes open an external app under the request codes checked in onActivityResult.
     * The "pbww" match is a bare prefix with no "://", and it finishes as VERIFYING with the URL
     * as the deep link.
     */
    private fun handlePaymentUrl(newUrl: String): Boolean {
        return when {
            newUrl.startsWith("scbeasy://") -> {
                openExternalApp(99, newUrl, "com.scb.phone")
                true
            }
            newUrl.startsWith("momo://") -> {
                openExternalApp(98, newUrl, "com.mservice.momotransfer")
                true
            }
            newUrl.startsWith("shopeemy://") -> {
                openExternalApp(97, newUrl, "com.shopee.my")
                true
            }
            newUrl.startsWith("pbww") -> {
                (activity as? PaymentWebActivity)?.finishWithResult(
                    PaymentStatus.VERIFYING,
                    deepLink = newUrl
                )
                true
            }
            else -> false
        }
    }

    private fun openExternalApp(requestCode: Int, deepLink: String, packageName: String) {
        // without a package manager the app is assumed to be installed
        val isInstalled = context?.packageManager?.let { packageManager ->
            try {
                // Throws NameNotFoundException when the package is absent, which maps to false.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        } ?: true

        if (isInstalled) {
            // The result comes back to this fragment's onActivityResult under the same request
            // code.
            startActivityForResult(
                Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)),
                requestCode
            )
        } else {
            // show error message
            showPopup(
                title = getString(R.string.general_error),
                message = getString(R.string.dialog_app_not_installed),
                okayListener = PaymentCancelCallback(this@PaymentWebFragment),
                cancelButtonVisible = false
            )
        }
    }

    /**
     * Both handlers receive the JsResult so either button can resolve the waiting script. A null
     * message shows the continue text instead.
     */
    private fun showJsDialog(message: String?, result: JsResult) {
        showPopup(
            title = null,
            message = message ?: getString(R.string.general_continue),
            cancelButtonVisible = true,
            okayButtonText = getString(R.string.general_ok),
            okayListener = JsConfirmCallback(result, this),
            selectionListener = JsCancelCallback(result, this),
        )
    }

    companion object {
        const val ARG_PAYMENT_URL = "argument_payment_url"
    }
}
