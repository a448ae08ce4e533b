/*
 * Hosts a web product page in a WebView, signs the user in by running a bundled script, and keeps
 * the page on the promo code it was opened with. onCreate binds the views and reads the intent
 * extras. It then calls loadData2 to wire up the view model, and initContent to configure the
 * WebView and load it. WebClient tracks the current URL, injects credentials on same-host pages,
 * reports load errors, hides or shows the action bar on editor URLs and appends the promo code to
 * pages that lack it. ChromeClient opens popups in a dialog and sends file chooser requests
 * through a storage permission check to the photo picker, whose result returns in
 * onActivityResult.
 */
package com.ixritra.android.page.webproduct

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider

import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.toUri
import com.ixritra.android.page.webproduct.WebProductViewModel.WebProductAction.ApplyVoucher
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.util.PermissionsUtil

import crash.CrashReporter

import app.databinding.WebProductBinding

import com.ixritra.android.util.isSameHost
import com.ixritra.android.util.safeLet

import logging.Logger
import org.json.JSONObject

import views.ViewFinder

import webview.CancelClickListener
import webview.JsResultCallback

/**
 * State here is shared across WebView callbacks that arrive at different times, so fields such as
 * filePathCallback, currentUrl and projectStored carry values from one callback to a later one.
 */
class WebProductActivity : BaseActivity() {

    private lateinit var binding: WebProductBinding
    /**
     * Start URL from the intent. When it is null, initContent loads nothing, and it is also the
     * host that pages must match before credentials are injected.
     */
    private var webUrl: String? = null
    private var productDisplayName: String? = null
    /**
     * When non-null, back navigation and doUpdateVisitedHistory work to keep the page on this
     * promo code.
     */
    private var promoCode: String? = null
    private lateinit var viewModel: WebProductViewModel
    /**
     * Set once a projectId has been stored while on editor URLs, and reset on the next non-editor
     * URL. This way storeProjectSteps runs at most once per stretch of editor pages.
     */
    private var projectStored = false
    private var isProjectEdit = false
    /**
     * Pending WebView file chooser answer, held from onShowFileChooser until a picker result or a
     * permission refusal delivers a value.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Last URL reported by onPageStarted; it is passed to storeProjectSteps along with the
     * projectId.
     */
    private var currentUrl: String? = null
    private val storagePermissions = arrayListOf(
        PermissionsUtil.PermissionType.READ_EXTERNAL_STORAGE,
        PermissionsUtil.PermissionType.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Only the most recent popup is held; a second onCreateWindow overwrites both fields.
     */
    private var childWebView: WebView? = null
    private var childDialog: AlertDialog? = null
    /** While false, ViewClickListener's back click (type 8) does nothing. */
    @JvmField
    var backEnabled = true

    interface PickerCallback {
        fun onReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_web_product, null, false)
        // missingId is advanced just before each lookup, so the thrown exception names the first
        // view not found. For example, if progressBar is found but webNavigateBackView is not, the
        // message names webNavigateBackView.
        var missingId = R.id.progressBar
        val progressBar = ViewFinder.findChildView(R.id.progressBar, view) as ContentLoadingProgressBar?
        if (progressBar != null) {
            missingId = R.id.webNavigateBackView
            val webNavigateBackView = ViewFinder.findChildView(R.id.webNavigateBackView, view)
            if (webNavigateBackView != null) {
                missingId = R.id.webView
                val webView = ViewFinder.findChildView(R.id.webView, view) as WebView?
                if (webView != null) {
                    val root = view as ConstraintLayout
                    binding = WebProductBinding(root, progressBar, webNavigateBackView, webView)
                    setContentView(root)
                    // Extras are read before loadData2 and initContent because initContent uses
                    // webUrl and productDisplayName, and the WebView callbacks read promoCode and
                    // isProjectEdit.
                    intent?.let {
                        webUrl = it.getStringExtra(EXTRA_WEB_URL)
                        productDisplayName = it.getStringExtra(EXTRA_PRODUCT_DISPLAY_NAME)
                        promoCode = it.getStringExtra(EXTRA_PROMO_CODE)
                        isProjectEdit = it.getBooleanExtra(EXTRA_IS_PROJECT_EDIT, false)
                    }
                    // loadData2 must come first: viewModel is lateinit and assigned there, and the
                    // WebView callbacks set up in initContent use it.
                    loadData2()
                    initContent(savedInstanceState)
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    /**
     * Sets the loading flag in shared preferences before the base navigation runs.
     * handleUrlOverride calls this after a cart URL is clicked.
     */
    override fun navigateToMain() {
        viewModel.userRepository.sharedPreferenceManager.setLoading(true)
        super.navigateToMain()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initContent(savedInstanceState: Bundle?) {
        enableHomeButton()
        supportActionBar?.title = productDisplayName
        // With no URL, the WebView is left unconfigured and only the back view listener is
        // attached.
        webUrl?.let { url ->
            binding.progressBar.show()
            binding.webView.apply {
                webViewClient = WebClient()
                webChromeClient = ChromeClient()
                settings.apply {
                    builtInZoomControls = false
                    domStorageEnabled = true
                    allowFileAccess = true
                    javaScriptEnabled = true
                    javaScriptCanOpenWindowsAutomatically = true
                    // Multiple-window support together with javaScriptCanOpenWindowsAutomatically
                    // routes page popups to ChromeClient.onCreateWindow.
                    setSupportMultipleWindows(true)
                    // Removes the "; wv" token from the default user agent.
                    userAgentString = userAgentString.replace("; wv", "")
                }
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // Cache, history, SSL choices and find matches are cleared before loading. The
                // first back/forward entry, which onBackPressed and doUpdateVisitedHistory treat
                // as the start URL, then comes from this load.
                clearCache(true)
                clearHistory()
                clearSslPreferences()
                clearMatches()
                loadUrl(url)
            }

        }
        binding.webNavigateBackView.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Creates the view model, observes its dialog and UI streams, then applies the promo code
     * extra as a voucher. The extra is the same value stored in promoCode, so null is passed when
     * none was given.
     */
    override fun loadData2() {
        viewModel = ViewModelProvider(this)[WebProductViewModel::class.java]
        viewModel.dialogs.observe(this, ::showDialogs)
        viewModel.uiState.observe(this) {
            when (it) {
                // A refresh event is turned straight back into a LoadPromotions action on the view
                // model.
                WebProductViewModel.ViewEvent.RefreshPromotions ->
                    viewModel.onAction(WebProductViewModel.WebProductAction.LoadPromotions)
                WebProductViewModel.ViewEvent.CloseScreen -> finish()
            }
        }
        val promoCodeExtra = intent?.getStringExtra(EXTRA_PROMO_CODE)
        viewModel.onAction(ApplyVoucher(promoCodeExtra))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // When the user returns from the app settings screen, the picker is opened again so
            // the pending chooser can be answered.
            REQUEST_APP_SETTINGS -> {
                openPhotoPicker()
            }
            PICK_IMAGE_MULTIPLE -> {
                // A single pick arrives in dataString and a multiple pick in clipData. For
                // example, three selected images give clipData.itemCount 3 and an array of three
                // URIs. A cancel or failure leaves the list empty, and the empty array is still
                // delivered so the page's chooser is answered.
                var results: ArrayList<Uri> = arrayListOf()
                if (resultCode == Activity.RESULT_OK) {
                    val stringUri = data?.dataString
                    if (stringUri != null) {
                        results.add(Uri.parse(stringUri))
                    } else {
                        val clipData = data?.clipData
                        if (clipData != null) {
                            for (i in 0 until clipData.itemCount) {
                                results.add(clipData.getItemAt(i).uri)
                            }
                        }
                    }
                }
                filePathCallback?.onReceiveValue(results.toTypedArray())
            }
        }
    }

    override fun onBackPressed() {
        val currentUrl = binding.webView.url
        val startUrl = binding.webView.copyBackForwardList().getItemAtIndex(0)?.url
        // Lazy, so currentUrl!! is only evaluated when there is history and the page is not the
        // start URL.
        val preventAutoGoBack by lazy {
            promoCode != null && !currentUrl!!.isEditorUrl
        }
        // With history: on the start URL the activity closes. Otherwise a promo page that is not
        // an editor reloads the start URL instead of stepping back one entry, and anything else
        // goes back one entry. Without history, project editing asks for confirmation before
        // finishing.
        if (binding.webView.canGoBack()) {
            if (currentUrl == startUrl) {
                super.onBackPressed()
            } else {
                if (preventAutoGoBack) {
                    binding.webView.loadUrl(startUrl!!)
                } else {
                    binding.webView.goBack()
                }
            }
        } else {
           if (isProjectEdit) {
               showAppDialog(
                   title = getString(R.string.dialog_title_exit_project),
                   message = getString(R.string.dialog_title_exit_project_message),
                   okayButtonText = getString(R.string.general_yes_im_sure),
                   okayListener = object : CustomDialogFragment.OkayListener {
                       override fun onOkayClicked(
                           dialogFragment: CustomDialogFragment,
                       ) {
                           dialogFragment.dismiss()
                           finish()
                       }
                   },
                   cancelButtonText = getString(R.string.general_no)
               )
            } else {
                super.onBackPressed()
            }
        }


    }

    private inner class WebClient internal constructor() : WebViewClient() {

        /**
         * Records the URL for storeProjectSteps and injects credentials as soon as a same-host
         * page starts. onPageFinished injects them again once the page has loaded.
         */
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            currentUrl = url
            if (isSameHost(url, webUrl)) injectUserCredentials()
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            if (isSameHost(url, webUrl)) injectUserCredentials()
            if (url != null) {
                // The custom back view is shown only while editing a project on a URL containing
                // "editor" in any case. Every other non-null URL hides it.
                if (isProjectEdit && url.contains("editor", true)) {
                    binding.webNavigateBackView.visibility = View.VISIBLE
                } else {
                    binding.webNavigateBackView.visibility = View.GONE
                }
            }
            Logger.debug("Page loaded: $url")
            binding.progressBar.hide()
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // The newer error callback and the deprecated one below both funnel into reportError
            // with the code, description and URL.
            error?.let {
                val errorCode = it.errorCode
                val description = it.description
                val requestUrl = request?.url.toString()
                reportError(errorCode, description.toString(), requestUrl)
            }
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            reportError(errorCode, description, failingUrl)
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        /**
         * Hides the spinner so the page does not look stuck. It then records a non-fatal exception
         * whose cause carries the request URL, tagged with the project id when the view model
         * holds a project, and logs it.
         */
        private fun reportError(errorCode: Int, description: String?, requestUrl: String?) {
            binding.progressBar.hide()
            val message = "WebView Error. Code: $errorCode. Description: $description"
            val cause = Throwable("Request: $requestUrl")
            val exception = Exception(message, cause)
            viewModel.project?.let {
                CrashReporter.getInstance()
                    .setCustomKey("project_id", it.id)
            }
            CrashReporter.getInstance().recordException(exception)
            Logger.error(exception, exception.message.toString())

        }


        /**
         * Answers basic auth challenges only outside the production flavor.
         */
        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            if ("production" != "production") {
                handler?.proceed("username", "password")
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            request?.let {
                // A null URL returns false so the WebView loads it itself. Otherwise
                // handleUrlOverride decides.
                return handleUrlOverride(this@WebProductActivity, it.url?.toString() ?: return false)
            }
            return false
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Pre-API-24 path; the same rule applies, with a null URL falling back to the default
            // behaviour.
            return url?.let {
                handleUrlOverride(this@WebProductActivity, it)
            } ?: super.shouldOverrideUrlLoading(view, url)
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            if (url != null) {
                // On editor URLs, hides the action bar if the preference allows it, and stores the
                // URL's projectId the first time one is seen in this stretch of editor pages.
                if (url.isEditorUrl) {
                    updateActionBarVisibility()
                    url.toUri?.getQueryParameter(QUERY_PROJECT_ID).also {

                        if (it != null && !projectStored) {
                            viewModel.storeProjectSteps(it, currentUrl)
                            projectStored = true
                        }
                    }
                }


                // Leaving the editor shows the action bar again and clears projectStored so a
                // later editor visit can store its project.
                if (url.isEditorUrl) {
                    updateActionBarVisibility()
                } else {
                    supportActionBar?.show()
                    projectStored = false
                }

                val startUrl = binding.webView.copyBackForwardList().getItemAtIndex(0).url

                // Keeps the promo code on product pages. With promoCode "ABC", a visit to
                // ".../p/mug" that is not the start URL and not an editor URL is stopped and
                // reloaded as ".../p/mug?product_config=ABC". The reloaded URL contains "ABC", so
                // this check does not fire on it again.
                if (promoCode != null && url != startUrl && !url.isEditorUrl && !url.contains(
                        promoCode!!
                    )
                ) {
                    val uri = url.toUri?.buildUpon()?.appendQueryParameter(
                        QUERY_PRODUCT_CONFIG, promoCode
                    )?.build()

                    val productUrl = uri.toString()
                    view?.stopLoading()
                    view?.loadUrl(productUrl)
                }
            }

            super.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    /**
     * Runs on every same-host page start and finish, reading the local_storage.js asset each time.
     * Nothing happens when the asset or the user is missing. If any required user field is null,
     * the view model is asked to sync the user instead.
     */
    private fun injectUserCredentials() {
        val user = viewModel.userRepository.getUser()
        val js = assets?.open("local_storage.js")?.bufferedReader().use { it?.readText() }
        js?.let { script ->
            if (user != null) {
                with(user) {
                    val token = token
                    val firstName = firstName
                    val lastName = lastName
                    val email = email
                    val printBoxSessionId = printBoxSessionId
                    val printBoxSessionExpiry = printBoxSessionExpiry
                    if (token != null && firstName != null && lastName != null && email != null && printBoxSessionId != null && printBoxSessionExpiry != null) {
                        // Each quoted placeholder is swapped for JSONObject.quote of the value,
                        // which embeds it as an escaped JavaScript string literal. Store and
                        // country fall back to an empty string, and {version} is replaced without
                        // quotes. The script is then run wrapped as "(script)()", so the asset
                        // must hold a function expression.
                        script.replace("\"{accessToken}\"", JSONObject.quote(token))
                            .replace("\"{firstName}\"", JSONObject.quote(firstName))
                            .replace("\"{lastName}\"", JSONObject.quote(lastName))
                            .replace("\"{email}\"", JSONObject.quote(email))
                            .replace("\"{storeId}\"", JSONObject.quote(viewModel.userRepository.sharedPreferenceManager.store ?: ""))
                            .replace("\"{countryCode}\"", JSONObject.quote(viewModel.userRepository.sharedPreferenceManager.countryCode ?: ""))
                            .replace("\"{printboxSessionId}\"", JSONObject.quote(printBoxSessionId))
                            .replace("\"{printboxSessionExpiredAt}\"", JSONObject.quote(printBoxSessionExpiry))
                            .replace("{version}", "2.116.1")
                            .apply { binding.webView.evaluateJavascript("javascript:($this)()", JsResultCallback()) }
                    } else {
                        viewModel.syncUserSteps()
                    }
                }
            }
        }
    }

    private inner class ChromeClient internal constructor() : WebChromeClient() {
        /**
         * Opens a popup page in a new JavaScript-enabled WebView shown inside a dialog. It hands
         * that WebView back through the WebViewTransport and sends resultMsg, and returning true
         * tells the WebView the window was created.
         */
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            childWebView = WebView(this@WebProductActivity)
            childWebView?.let {
                it.isVerticalScrollBarEnabled = false
                it.isHorizontalScrollBarEnabled = false
                it.webViewClient = ChildWebViewClient()
                it.webChromeClient = ChromeClient()
                it.settings.apply {
                    javaScriptEnabled = true
                    userAgentString = userAgentString.replace("; wv", "")
                }
            }
            childDialog = AlertDialog.Builder(this@WebProductActivity).create().apply {
                setView(childWebView)
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    getString(R.string.general_cancel),
                    CancelClickListener(this@WebProductActivity)
                )
            }
            childDialog?.let {
                it.show()
                it.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(this@WebProductActivity, R.color.pb_blue))

                // These flags are cleared after show() so the soft keyboard can appear for input
                // fields in the popup page.
                it.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                )
            }
            (resultMsg.obj as WebView.WebViewTransport).webView = childWebView
            resultMsg.sendToTarget()
            return true
        }

        /**
         * Called when the popup page closes itself. It destroys the child WebView and dismisses
         * its dialog.
         */
        override fun onCloseWindow(window: WebView) {
            childWebView?.destroy()
            childDialog?.dismiss()
        }

        /**
         * Stores the chooser callback and returns true, which commits the activity to answering
         * it. With permissions already granted, the picker opens at once. Otherwise the answer
         * waits for onRequestPermissionsResult.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            this@WebProductActivity.filePathCallback = filePathCallback

            val deniedPermissions = PermissionsUtil.filterUngrantedPermissions(this@WebProductActivity, storagePermissions)
            if (deniedPermissions.isEmpty()) {
                openPhotoPicker()
            } else {
                PermissionsUtil.requestPermissions2(this@WebProductActivity, deniedPermissions)
                safeLet(null as PickerCallback?, this@WebProductActivity.filePathCallback) { callback, _ ->
                    callback.onReady()
                }
            }
            return true
        }

        /**
         * A plain WebViewClient, so links inside the popup load in the child WebView rather than
         * an outside browser.
         */
        private inner class ChildWebViewClient : WebViewClient()
    }

    /**
     * Asks for one or more openable images through a system chooser titled "Photo Picker" with no
     * extra initial intents. The result returns under PICK_IMAGE_MULTIPLE.
     */
    private fun openPhotoPicker() {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        val initialIntents = emptyArray<Intent>()

        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, getIntent)
            putExtra(Intent.EXTRA_TITLE, "Photo Picker")
            putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
        }

        startActivityForResult(chooserIntent, PICK_IMAGE_MULTIPLE)
    }

    /**
     * ALLOW opens the picker. NEVER_ASK_AGAIN offers a trip to the app settings, whose return
     * reopens the picker through REQUEST_APP_SETTINGS. Any other outcome answers the chooser with
     * null and clears it, so the page is not left waiting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            READ_EXTERNAL_STORAGE_PERMISSIONS ->
                when (PermissionsUtil.checkPermissionStatus(permissions, grantResults, this)) {
                PermissionsUtil.PermissionStatus.ALLOW -> {
                    openPhotoPicker()
                }
                PermissionsUtil.PermissionStatus.NEVER_ASK_AGAIN -> {
                    showAppDialog(
                        title = getString(R.string.permission_title),
                        message = getString(R.string.permission_message_access_photos),
                        cancelable = false,
                        okayButtonText = getString(R.string.permission_dialog_button_go_to_settings),
                        okayListener = object : CustomDialogFragment.OkayListener {
                            override fun onOkayClicked(
                                dialogFragment: CustomDialogFragment,
                            ) {
                                startActivityForResult(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts(
                                            "package",
                                            packageName,
                                            null
                                        )
                                    ), REQUEST_APP_SETTINGS
                                )
                                dialogFragment.dismiss()
                            }
                        },
                        cancelButtonText = getString(R.string.general_no),
                        selectionListener = object : CustomDialogFragment.SelectionListener {
                            // Backing out of the settings offer also answers the chooser with
                            // null.
                            override fun onSelected(dialog: CustomDialogFragment) {
                                filePathCallback?.onReceiveValue(null)
                                filePathCallback = null
                            }
                        }
                    )
                }
                else -> {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    /**
     * All three error commands show the general error dialog with their own text; DismissDialog
     * closes the current app dialog.
     */
    private fun showDialogs(command: WebProductViewModel.DialogCommand) {
        when (command) {
            is WebProductViewModel.DialogCommand.ShowErrorDialog -> showGeneralError(command.message)
            is WebProductViewModel.DialogCommand.ShowProjectIsPurchasedError -> showGeneralError(command.error)
            is WebProductViewModel.DialogCommand.ShowGenericError -> showGeneralError(command.error)
            WebProductViewModel.DialogCommand.DismissDialog -> dismissAppDialog()
        }
    }

    private fun updateActionBarVisibility() {
        // The preference defaults to true, so the bar is hidden on editor pages unless the key has
        // been set to false.
        if (viewModel.userRepository.sharedPreferenceManager.preferences.getBoolean("key_hide_actionbar_for_web_products", true)) supportActionBar?.hide()
    }

    companion object {
        /// Extras
        private const val EXTRA_WEB_URL = "EXTRA_WEB_URL"
        private const val EXTRA_PRODUCT_DISPLAY_NAME = "EXTRA_PRODUCT_DISPLAY_NAME"
        private const val EXTRA_IS_PROJECT_EDIT = "EXTRA_IS_PROJECT_EDIT"
        private const val EXTRA_PROMO_CODE = "extra_promo_code"
        /**
         * Query parameter names: projectId is read from editor URLs, and product_config carries
         * the promo code onto product pages.
         */
        private const val QUERY_PROJECT_ID = "projectId"
        private const val QUERY_PRODUCT_CONFIG = "product_config"
        /**
         * Request codes: 200 is matched in onRequestPermissionsResult, and 10 and 11 in
         * onActivityResult.
         */
        private const val READ_EXTERNAL_STORAGE_PERMISSIONS = 200
        private const val REQUEST_APP_SETTINGS = 10
        private const val PICK_IMAGE_MULTIPLE = 11

        /**
         * itemCode is the promo code the page is opened with; extra_promo_code is used when it is
         * null.
         */
        fun createIntent(
            context: Context,
            url: String?,
            productFamilyName: String?,
            isProjectEdit: Boolean = false,
            itemCode: String? = null,
            extra_promo_code: String? = null,
        ): Intent {
            return Intent(context, WebProductActivity::class.java).apply {
                putExtra(EXTRA_WEB_URL, url)
                putExtra(EXTRA_PRODUCT_DISPLAY_NAME, productFamilyName)
                putExtra(EXTRA_IS_PROJECT_EDIT, isProjectEdit)
                putExtra(EXTRA_PROMO_CODE, itemCode ?: extra_promo_code)
            }
        }

        /**
         * The third test, "editor" ignoring case, already matches everything the first two do. Any
         * URL containing "editor" in any case is therefore an editor URL, for example
         * ".../Editor/start".
         */
        private val String.isEditorUrl
            get(): Boolean = this.contains("adv_editor", true) || this.contains("simple_editor", false) || this.contains("editor", true)

        /**
         * A URL containing "checkout/cart" is never loaded. Instead the activity moves to main
         * after 7500 ms and true is returned. Every other URL returns false and loads normally.
         */
        private fun handleUrlOverride(activity: WebProductActivity, url: String): Boolean {
            Logger.debug("Clicked url: $url")
            if (url.contains("checkout/cart")) {
                Handler().postDelayed({ activity.navigateToMain() }, 7500)
                return true
            } else {
                return false
            }
        }
    }
}
