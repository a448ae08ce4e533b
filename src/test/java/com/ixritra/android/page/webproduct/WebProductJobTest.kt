package com.ixritra.android.page.webproduct

import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit.pageLinks
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A web product: its page gets the user's session, its editor's project is stored as hers, and the shop's cart page returns to the app. */
@RunWith(RobolectricTestRunner::class)
class WebProductJobTest {

    @Test
    fun designOnTheWebThenBackToTheApp() {
        AccountTestKit.repository().saveUser(AccountTestKit.signIn().apply { printBoxSessionId = "pbs-1"; printBoxSessionExpiry = "2099-01-01 00:00:00" })
        val url = "${ShopServer.start()}/webshop/photobook"
        val screen = Robolectric.buildActivity(WebProductActivity::class.java,
            WebProductActivity.createIntent(RuntimeEnvironment.getApplication(), url, "Photo Book")).setup().get()
        val web = screen.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web)
        assertEquals(url, page.lastLoadedUrl)

        // The page starts loading: the user's session goes into its local storage.
        page.pushEntryToHistory(url)
        page.webViewClient.onPageStarted(web, url, null)
        val script = page.lastEvaluatedJavascript
        val user = AccountTestKit.repository().getUser()!!
        assertTrue(script, script.contains("localStorage") && script.contains("\"${user.token}\"") &&
            script.contains("\"${user.printBoxSessionId}\"") && script.contains("\"PBMY\""))

        // Designing opens the web editor on a draft project: the app stores it as a web project and hides its bar.
        val editor = pageLinks(url).single()
        val projectId = editor.substringAfter("projectId=")
        page.pushEntryToHistory(editor)
        page.webViewClient.doUpdateVisitedHistory(web, editor, false)
        until("the project stored") { ShopServer.state.projects[projectId]!!["platform"] == "WEB" }
        val dialogs = { screen.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>() }
        until("the stored project taken in, or an error shown") { ViewModelProvider(screen)[WebProductViewModel::class.java].project != null || dialogs().isNotEmpty() }
        assertTrue("no error dialog", dialogs().isEmpty())
        assertFalse(screen.supportActionBar!!.isShowing)

        // The editor ends on the shop's cart page, which the app takes over: back to its main screen.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, pageLinks(editor).single()))
        assertEquals(MainActivity::class.java.name, CommerceTestKit.started(screen).component!!.className)
    }

    @Test
    fun quotesInTheNameStayInsideItsString() {
        AccountTestKit.repository().saveUser(AccountTestKit.signIn().apply { lastName = "Lee \"Jr\""; printBoxSessionId = "pbs-1"; printBoxSessionExpiry = "2099-01-01 00:00:00" })
        val url = "${ShopServer.start()}/webshop/photobook"
        val web = Robolectric.buildActivity(WebProductActivity::class.java,
            WebProductActivity.createIntent(RuntimeEnvironment.getApplication(), url, "Photo Book")).setup().get().findViewById<WebView>(R.id.webView)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("lastName: \"Lee \\\"Jr\\\"\""))
    }
}
