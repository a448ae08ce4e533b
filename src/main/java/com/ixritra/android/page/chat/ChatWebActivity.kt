/*
 * Shows one WebView screen and hands the stored user's details to pages on the chat host by
 * running a bundled script inside them. onCreate inflates the binding, sets viewModel through
 * loadData2, configures the WebView in initContent, fetches a device token synchronously, then
 * loads chatUrl. ChatWebViewClient watches page start and finish, calls injectLocalStorage for
 * same-host addresses, and shows or hides the progress bar in secondaryView. injectLocalStorage
 * reads viewModel and binding, so both must be set before any page event arrives.
 */
package com.ixritra.android.page.chat

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import app.databinding.MultiLayoutBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.json.JSONObject
import com.ixritra.android.util.isSameHost
import session.AppSessionViewModel

class ChatWebActivity : BaseActivity() {

    companion object {

        const val NO_FLAGS = 0

        /**
         * Reads the asset script, swaps each quoted placeholder for a JSON-quoted value and runs
         * the result in the WebView as an immediately invoked function. It returns without
         * evaluating anything when the asset cannot be read or no user is stored. For example, a
         * script containing token: "{accessToken}" with a token of ab"c becomes token: "ab\"c",
         * because JSONObject.quote adds the surrounding quotes and escapes the inner one.
         */
        fun injectLocalStorage(activity: ChatWebActivity) {
            val stream = activity.assets?.open("local_storage.js")
            val viewModel = activity.viewModel
            val script = stream
                    ?.bufferedReader(Charsets.UTF_8)
                    ?.use { it.readText() } ?: return

            // Collect user info from the viewModel
            val userRepository = viewModel.userRepository
            val currentUser = userRepository.getUser()
            if (currentUser != null) {
                // The four profile fields are asserted non-null, so a stored user lacking any of
                // them throws here instead of producing a partial script.
                val accessToken = currentUser.token!!
                val firstName = currentUser.firstName!!
                val lastName = currentUser.lastName!!
                val email = currentUser.email!!

                // Missing store, country and session values become empty strings, so their
                // placeholders are still replaced by a quoted literal.
                val storeId = userRepository.sharedPreferenceManager.store ?: ""
                val region =  userRepository.sharedPreferenceManager.countryCode ?: ""
                val sessionId = currentUser.printBoxSessionId ?: ""
                val sessionExpiration = currentUser.printBoxSessionExpiry ?: ""

                //Very simple and rudimentary implementation for constructing a string; each value
                // replaces its quoted placeholder as a quoted, escaped JSON string
                val scriptToInject = script
                        .replace("\"{accessToken}\"", JSONObject.quote(accessToken))
                        .replace("\"{firstName}\"", JSONObject.quote(firstName))
                        .replace("\"{lastName}\"", JSONObject.quote(lastName))
                        .replace("\"{email}\"", JSONObject.quote(email))
                        .replace("\"{storeId}\"", JSONObject.quote(storeId))
                        .replace("\"{countryCode}\"", JSONObject.quote(region))
                        .replace("\"{printboxSessionId}\"", JSONObject.quote(sessionId))
                        .replace("\"{printboxSessionExpiredAt}\"", JSONObject.quote(sessionExpiration))
                        .replace("{version}", "2.116.1")
                val webView = (activity.binding.tertiaryView) as WebView
                // The callback ignores whatever value the script returns.
                webView.evaluateJavascript("javascript:($scriptToInject)()") {}
            } else {
                return
            }
        }
    }

    /**
     * JavaScript must stay enabled for evaluateJavascript to run the injected script, and the
     * client set here is what triggers injection and drives the progress bar.
     */
    override fun initContent(bundle: Bundle?) {
        val webView = binding.tertiaryView as WebView
        val settings: WebSettings = webView.settings
        settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
        }
        webView.apply {
            webViewClient = ChatWebViewClient()
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The WebView cache, history, SSL decisions and find matches are cleared before the
            // first load, so it does not reuse responses or choices from an earlier use.
            clearCache(true)
            clearHistory()
            clearSslPreferences()
            clearMatches()
        }
    }

    /**
     * An inner class, so it can reach the activity's binding and chatUrl and pass the enclosing
     * activity to injectLocalStorage.
     */
    inner class ChatWebViewClient : WebViewClient() {

        /**
         * On the host of the address this screen loads, injection runs here and again in
         * onPageFinished, so the script is evaluated twice per load and must tolerate repeats.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (isSameHost(url, chatUrl)) injectLocalStorage(this@ChatWebActivity)
            Logger.log("onPageStarted: $url")
            (binding.secondaryView as ContentLoadingProgressBar).show()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (isSameHost(url, chatUrl)) injectLocalStorage(this@ChatWebActivity)
            Logger.log("onPageFinished: $url")
            (binding.secondaryView as ContentLoadingProgressBar).hide()
            super.onPageFinished(view, url)
        }

        /**
         * With the request-based overload, this is called for failures of any resource, not just
         * the main page, so a failed image also hides the progress bar.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Logger.log("onReceivedError: $error")
            (binding.secondaryView as ContentLoadingProgressBar).hide()
        }

        // Basic auth credentials outside of production
        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            if ("production" != "production") {
                if (handler != null) {
                    handler.proceed("<username>", "<password>")
                }
            }
        }
    }

    /**
     * Both are assigned in onCreate before initContent runs; page callbacks and injectLocalStorage
     * read them, and reading either one earlier throws.
     */
    lateinit var viewModel: AppSessionViewModel
    lateinit var binding: MultiLayoutBinding
    /** The address this screen loads; only pages on its host get the user's session. */
    private val chatUrl = "Null"

    /**
     * The order matters. binding must exist before setContentView and initContent cast
     * tertiaryView. loadData2 must set viewModel before the token lookup and any injection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MultiLayoutBinding.inflateSimpleWebView(layoutInflater)
        setContentView(binding.constraintLayout)
        enableHomeButton()
        loadData2()
        initContent(savedInstanceState)

        val webView = binding.tertiaryView as WebView
        val viewModel = viewModel

        val uUrl = Ref.ObjectRef<String?>()
        // runBlocking holds the main thread until the token lookup returns, so uUrl is filled
        // before onCreate goes on to load the page.
        runBlocking {
            GetUUrlCoroutine(uUrl, viewModel).invoke()
        }

        val user = viewModel.userRepository.getUser()
        if (user?.id == null) {
            uUrl.element?.substring(0, 15)
        }

        webView.loadUrl(chatUrl)
    }

    /**
     * Uses the default factory, so the same AppSessionViewModel instance is kept across
     * configuration changes of this activity.
     */
    override fun loadData2() {
        viewModel = ViewModelProvider(this).get(AppSessionViewModel::class.java)
    }
}
