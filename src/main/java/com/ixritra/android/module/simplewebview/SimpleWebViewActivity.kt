/*
 * Loads one URL from the intent into a WebView and shows a progress bar while each page loads.
 * onCreate reads the extras that newIntent writes. Back and the up arrow behave differently: back
 * walks the page history, while up closes the screen at once. Every start helper ends in start,
 * which builds the intent with newIntent.
 */
package com.ixritra.android.module.simplewebview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import app.databinding.MultiLayoutBinding

/**
 * Shows the page at the "extra_url" extra in a WebView, with the "extra_title" extra (if any) as
 * the screen's title. Back goes back through the page's history before it leaves the screen.
 */
class SimpleWebViewActivity : AppCompatActivity() {

    lateinit var binding: MultiLayoutBinding

    /**
     * The binding is cast again on each read, so binding must be set in onCreate before any use,
     * onBackPressed included.
     */
    private val webView: WebView
        get() = binding.tertiaryView as WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MultiLayoutBinding.inflateSimpleWebView(layoutInflater)
        setContentView(binding.root)
        // With no title extra the activity keeps its default title.
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The bar is shown at each page start and hidden at each finish, so it follows every
        // navigation inside the WebView, not only the first load.
        val progressBar = binding.secondaryView as ContentLoadingProgressBar
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                progressBar.show()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progressBar.hide()
            }
        }
        // A missing URL leaves the WebView blank; nothing else is loaded.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the screen even when the page has history, unlike back.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /** Starts the screen, for callers that name the intent factory. */
    object IntentFactory {
        @JvmStatic
        fun launch(context: Context, url: String?, toolbarTitle: String?) = start(context, url, toolbarTitle)
    }

    companion object {
        /**
         * These keys are shared by newIntent and onCreate; renaming one on only one side breaks
         * the other.
         */
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"

        /** The intent that shows [url], titled [toolbarTitle] when it is given. */
        @JvmStatic
        fun newIntent(context: Context, url: String?, toolbarTitle: String?): Intent =
            Intent(context, SimpleWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .apply { toolbarTitle?.let { putExtra(EXTRA_TITLE, it) } }

        @JvmStatic
        fun start(context: Context?, url: String?, toolbarTitle: String?) {
            // A null context makes this do nothing.
            context?.startActivity(newIntent(context, url, toolbarTitle))
        }

        @JvmStatic
        fun open(context: Context?, url: String?, toolbarTitle: String?) = start(context, url, toolbarTitle)
    }
}
