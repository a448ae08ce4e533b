/*
 * Drives the campaign web screen under Robolectric. The test signs in, starts the screen and runs
 * the page-finished callback by hand. It then hands the page's two links to the WebViewClient and
 * checks two results: the voucher link is claimed on the server for the signed-in user, and the
 * menu link starts MainActivity with a deep link.
 */
package com.ixritra.android.page.campaign

import android.content.Intent
import android.webkit.WebView
import com.ixritra.android.R
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit.pageLinks
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The campaign page: its voucher link is claimed for the user, its other app links go to the deep-link router. */
@RunWith(RobolectricTestRunner::class)
class CampaignJobTest {

    @Test
    fun claimsTheVoucherAndRoutesOtherLinks() {
        // The claim is stored on the server under the signed-in user's e-mail, so a session must
        // exist before the screen opens.
        AccountTestKit.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(CampaignWebActivity::class.java, Intent(app, CampaignWebActivity::class.java)).setup().get()
        val web = screen.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web)
        val url = page.lastLoadedUrl
        assertTrue(url, url.startsWith(ShopServer.start()))
        // Robolectric's shadow WebView loads no page, so the client's page-finished step is run by
        // hand before any link is tried.
        page.webViewClient.onPageFinished(web, url)
        val (claim, menu) = pageLinks(url)

        // True means the client handled the link itself instead of letting the WebView load it.
        // The claim finishes asynchronously, hence the wait that follows. A user with no voucher
        // list yet gives null, which is not true, so the wait goes on.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, claim))
        until("the voucher claimed") { ShopServer.state.vouchers[AccountTestKit.EMAIL]?.any { it["voucher_code"] == "WELCOME10" } == true }
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, menu))
        val next = CommerceTestKit.started(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("prints", (next.getSerializableExtra("extra_main_deeplink") as MainDeeplink).deepLinkCode)
    }
}
