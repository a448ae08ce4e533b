/*
 * Exercises MainActivity's home tab against the catalogue served by the stub ShopServer. The
 * top-level helpers clickable and tapText find Compose nodes by text and tap them, polling against
 * a real-time deadline. Each test then reads the intents MainActivity queued to check which screen
 * a section opens. Voucher claim deep links are resolved through DeepLinkRouter. When signed in,
 * they are answered with a toast. When signed out, they lead to a login screen that carries the
 * link.
 */
package com.ixritra.android.page.home

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.productcarousel.ProductCarouselActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.ProductsDetailActivity
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.stubs.ShopServer
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import android.net.Uri
import android.widget.TextView
import app.support.DeepLinkRouter
import com.ixritra.android.R

/** The clickable composable whose text holds [text], once laid out (a lazy row composes its items when measured). */
internal fun clickable(activity: Activity, text: String): SemanticsNode {
    // The deadline is measured with System.nanoTime, so the looper idling below does not move it.
    val end = System.nanoTime() + 20_000_000_000 // 20 s of real time: under load the sections arrive late
    while (System.nanoTime() < end) {
        // Each pass advances the main looper's clock by 20 ms, delivering server answers and
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Drawing into a 1x1 bitmap forces measure and layout, so a lazy row composes its items
        // and their nodes join the tree searched next.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) // a drawn compose view lays out first
        // Matches by contains, so a label that holds the text among other words counts. Only nodes
        // with an OnClick action qualify.
        AccountTestKit.nodes(activity).firstOrNull { it.label().contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?.let { return it }
        // 10 ms of real time lets background threads answer before the next pass.
        Thread.sleep(10)
    }
    // On failure, lists every non-empty label that was seen, to show what the screen held instead.
    throw AssertionError("'$text' never shown among " + AccountTestKit.nodes(activity).map { it.label() }.filter { it.isNotEmpty() })
}

internal fun tapText(activity: Activity, text: String) {
    // clickable has already checked that the action exists, so the non-null assertions hold here.
    clickable(activity, text).config.getOrNull(SemanticsActions.OnClick)!!.action!!.invoke()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the screen's frames and its answers
}

/** MainActivity's home page draws the server's sections, and each opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class HomeJobTest {

    /**
     * selectTab = 0 opens MainActivity on the home tab.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        MainActivity.createIntent(CatalogueKit.app, selectTab = 0)).setup().get()

    @Test
    fun sectionsDrawAndOpenTheirScreens() {
        CatalogueKit.signedInWithCatalogue()
        val main = home()
        // Waits until each of the five sections shows a clickable node. Every call polls on its
        // own, so their order does not matter.
        for (text in listOf("Welcome 10% off", "Wall Decor", "Paper Lane", "Flash Sale", "Your projects are waiting")) clickable(main, text)
        // Drains every queued intent, so after each tap started(main) sees only what that tap
        // started.
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission prompts of MainActivity's start

        tapText(main, "Photo Prints") // the flash sale's product
        val product = started(main)
        assertEquals(ProductsDetailActivity::class.java.name, product.component!!.className)
        tapText(main, "Paper Lane")
        val partner = started(main)
        assertEquals(PartnerProductsActivity::class.java.name, partner.component!!.className)
        // The partner id is read back as a serializable extra and must equal 1.
        assertEquals(1, partner.getSerializableExtra("partnerId"))
        tapText(main, "Flash Sale")
        val carousel = started(main)
        assertEquals(ProductCarouselActivity::class.java.name, carousel.component!!.className)
        // -1 is returned only when the extra is missing, so the check fails unless the carousel
        // got 3.
        assertEquals(3, carousel.getIntExtra("extra_component_data_id", -1))
    }

    @Test
    fun claimLinkClaimsOrSaysWhyNot() {
        CatalogueKit.signedInWithCatalogue()
        fun claim(link: String): String {
            // Builds a fresh MainActivity for each link, from the intent that DeepLinkRouter
            // resolves for it.
            Robolectric.buildActivity(MainActivity::class.java, DeepLinkRouter.resolveIntent(CatalogueKit.app, Uri.parse(link))).setup()
            return CatalogueKit.waitFor("the claim's toast") {
                // The message is read from the toast's own view, in claimVoucherMessage.
                ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.claimVoucherMessage)?.text?.toString()
            }.also { ShadowToast.reset() }
        }
        assertEquals(CatalogueKit.app.getString(R.string.voucher_added_to_wallet), claim("pbww://claimvoucher?promotionid=1&vouchercode=WELCOME10"))
        // single() fails unless the account holds exactly one voucher, so the claim added it just
        // once.
        assertEquals("WELCOME10", ShopServer.state.vouchers["ann@example.com"]!!.single()["voucher_code"])
        // An unknown promotion and code are refused with the server's message.
        assertEquals("Invalid voucher code.", claim("pbww://claimvoucher?promotionid=99&vouchercode=NOPE"))
    }

    @Test
    fun signedOutClaimAsksToLogIn() {
        // There is no signIn: the server is only started and reset, so the app has no user.
        ShopServer.start(); ShopServer.reset()
        // The store, currency and country code are written straight into the preferences, so the
        // home page loads without a signed-in user.
        CatalogueKit.services.userRepositoryProvider.get().sharedPreferenceManager.apply { store = "PBMY"; currency = "MYR"; countryCode = "MY" }
        val main = home()
        clickable(main, "Welcome 10% off")
        while (shadowOf(main).nextStartedActivity != null) Unit
        val claim = "pbww://claimvoucher?promotionid=1&vouchercode=WELCOME10"

        tapText(main, "Welcome 10% off") // the announcement's claim link comes back to the home page
        val toHome = started(main)
        // The started intent leads back to MainActivity. It is built here as a second activity,
        // which handles the claim.
        val again = Robolectric.buildActivity(MainActivity::class.java, toHome).setup().get()
        // Each poll advances the looper by 20 ms, then drains the second activity's queued intents
        // until one for LoginActivity appears. Any other intents are consumed and dropped.
        val login = CatalogueKit.waitFor("login") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); generateSequence { shadowOf(again).nextStartedActivity }
            .firstOrNull { it.component?.className == LoginActivity::class.java.name } }
        // The login intent must carry the claim link unchanged.
        assertEquals(claim, login.getStringExtra(LoginActivity.EXTRA_ACTION_URL))

    }
}
