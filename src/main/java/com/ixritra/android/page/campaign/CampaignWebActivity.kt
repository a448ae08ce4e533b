/*
 * Shows a campaign web page in a WebView and turns its navigation into app actions. onCreate
 * builds the binding, loadData2 connects the CampaignViewModel's LiveData to back navigation and
 * claim dialogs, and initContent sets up the WebView and loads the campaign URL. The page client
 * reports page start and finish to the view model and injects a local-storage script on the
 * campaign's host. It sends non-network links to the view model or to DeepLinkRouter. Back presses
 * go through the view model instead of closing the activity directly.
 */
package com.ixritra.android.page.campaign

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.page.vouchers.VouchersActivity
import app.databinding.SwitchableRootBinding
import app.support.DeepLinkRouter
import app.callbacks2.CampaignValueCallback
import app.callbacks2.ClaimEvent
import app.callbacks2.NavigationEvent
import app.callbacks2.ProductNavigationEvent
import app.callbacks2.WebViewEvent
import logging.Logger
import com.ixritra.android.util.isSameHost

class CampaignWebActivity : BaseActivity() {

    private lateinit var binding: SwitchableRootBinding
    private lateinit var viewModel: CampaignViewModel
    /**
     * Both getters read the binding on every access, so they only work after onCreate has assigned
     * it, and binding.view must hold the WebView and binding.data the progress bar.
     */
    private val webView get() = binding.view as WebView
    private val progressBar get() = binding.data as ContentLoadingProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_campaign_web, null, false)
        // missingId tracks which lookup is still pending, so the exception below names the first
        // absent view: if progressBar is found but webView is not, the message names webView.
        var missingId = R.id.progressBar
        val progressBar = rootView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            missingId = R.id.webView
            val webView = rootView.findViewById<WebView>(R.id.webView)
            if (webView != null) {
                binding = SwitchableRootBinding(rootView as ConstraintLayout, progressBar, webView, 0)
                setContentView(binding.root)
                // loadData2 must run first because it assigns the lateinit viewModel that
                // initContent reads for the campaign URL; in the reverse order initContent would
                // throw UninitializedPropertyAccessException.
                loadData2()
                initContent(savedInstanceState)
                return
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(CampaignViewModel::class.java)
        viewModel.campaignUiState.observe(this) { uiState ->
            handleViewModelEvent(uiState)
        }
        viewModel.voucherResultView.observe(this) { claim ->
            when (claim) {
                // An accepted claim shows the progress dialog and a failed one shows its error
                // message. Every other value, null included, dismisses any dialog.
                ClaimEvent.ClaimAccepted -> showProgressDialog()
                is ClaimEvent.ClaimFailed -> showGeneralError(claim.errorMessage)
                else -> dismissDialogIfShowing()
            }
        }
    }

    private fun handleViewModelEvent(navEvent: ProductNavigationEvent?) {
        // NavigateToCartPage steps back inside the WebView, and NavigateToBasketPage opens
        // VouchersActivity and finishes this one. Any other state, null included, runs the
        // inherited back behaviour.
        return when (navEvent) {
            is ProductNavigationEvent.NavigateToCartPage -> {
                webView.goBack()
            }
            is ProductNavigationEvent.NavigateToBasketPage -> {
                startActivity(Intent(this, VouchersActivity::class.java))
                finish()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Back is only reported to the view model, along with whether the WebView has history to
        // return to; this method itself neither moves the WebView back nor finishes the activity.
        viewModel.emitDeepLinkResult(NavigationEvent.NavigateBack(webView.canGoBack()))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()

        val webview = webView
        webview.webViewClient = CampaignPageClient()
        webview.webChromeClient = CampaignChromeClient()

        webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Cache, history, stored SSL decisions and find-in-page matches are cleared before the
        // load, so canGoBack starts false on the campaign page.
        webview.clearCache(true)
        webview.clearHistory()
        webview.clearSslPreferences()
        webview.clearMatches()

        webview.loadUrl(viewModel.campaignUrl)
    }

    inner class CampaignChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The title shown is read back from the WebView, not taken from the title argument.
            supportActionBar?.title = view.title
        }
    }

    inner class CampaignPageClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            viewModel.handleDeepLinkEvent(WebViewEvent.PageStartedLoading(url))
            // On the campaign's own host, the script is injected on start and again on finish, so
            // local storage is written once more after the loaded document is in place.
            if (isSameHost(url, viewModel.campaignUrl)) injectLocalStorageScript()
            // ContentLoadingProgressBar delays showing and then stays visible for a minimum time,
            // so very quick loads do not make the bar flicker.
            progressBar.show()
            Logger.debug("Page started: $url")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            viewModel.handleDeepLinkEvent(WebViewEvent.PageFinishedLoading(url))
            if (isSameHost(url, viewModel.campaignUrl)) injectLocalStorageScript()
            progressBar.hide()
            Logger.debug("Page loaded: $url")
            super.onPageFinished(view, url)
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            if ("production" != "production") {
                handler?.proceed("<http-auth-user>", "<http-auth-password>")
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A null request or URL returns false, which leaves the WebView to load the page
            // itself.
            val url = request?.url?.toString() ?: return false
            Logger.info("shouldOverrideUrlLoading $url")

            return handleCustomScheme(url)
        }

        /**
         * This older string overload applies the same scheme handling and falls back to the
         * default for a null URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.let { url ->
                Logger.info("shouldOverrideUrlLoading $url")
                return handleCustomScheme(url)
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Both error overloads hide the bar so it does not stay visible after a failed load.
            progressBar.hide()
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            progressBar.hide()
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        private fun injectLocalStorageScript() {
            // The asset is opened again on every injection, and when readFilledTemplate returns
            // null no script is evaluated.
            val templateStream = assets?.open("local_storage.js")
            val writeToLocalStorageScript = viewModel.readFilledTemplate(templateStream)
            writeToLocalStorageScript?.let {
                // The filled template is wrapped as an immediately invoked function, so it must be
                // a function expression: a template of function(){...} becomes
                // javascript:(function(){...})().
                webView.evaluateJavascript(
                    "javascript:(${it})()",
                    CampaignValueCallback() as ValueCallback<String>
                )
            }
        }

        // Opens app deep links in the app; returns true when the URL was handled here.
        private fun handleCustomScheme(url: String): Boolean {
            // Only non-network URLs that contain pbww are taken over here. Http and https links
            // return false and load in the WebView, even when they contain that text.
            if (!URLUtil.isNetworkUrl(url) && url.contains("pbww")) {
                // A voucher's claim link is claimed here, on the campaign page.
                if (DeepLinkRouter.parseDeepLink(Uri.parse(url)) is DeepLinkRouter.DeepLink.ClaimVoucher) {
                    // The link goes to the view model, and no activity is started for it.
                    viewModel.handleDeepLinkEvent(WebViewEvent.ProcessDeeplink(Uri.parse(url)))
                    return true
                }
                val intent = DeepLinkRouter.resolveIntent(
                    this@CampaignWebActivity,
                    Uri.parse(url)
                )
                // Every other matching deep link opens through the resolved intent, and this
                // activity stays open underneath.
                startActivity(intent)
                return true
            }
            return false
        }
    }
}
