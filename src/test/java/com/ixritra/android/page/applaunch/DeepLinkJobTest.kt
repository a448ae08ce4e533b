package com.ixritra.android.page.applaunch

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.os.Looper
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.orders.OrdersActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A pbww:// link handed to the launcher (a push's "deeplink" extra) opens MainActivity on its tab, and the tab the link's screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest {

    @Test
    fun deeplinkExtraOpensItsTabAndScreen() {
        ShopServer.start()
        ShopServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(AppLaunchActivity::class.java,
            AppLaunchActivity.IntentFactory.createIntent(app).putExtra("deeplink", "pbww://order?id=42")).setup().get()
        val toMain = started(launcher)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // Idling lets MainActivity handle the link before the tab is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Index 4 is also the tab the language test expects for the profile tab.
        assertEquals(4, main.binding.pager.currentItem)
        // generateSequence pops recorded intents until none is left, and firstOrNull skips the
        // rest; waitFor retries while the result is null.
        val orders = CatalogueKit.waitFor("the orders screen") { generateSequence { shadowOf(main).nextStartedActivity }
            .firstOrNull { it.component?.className == OrdersActivity::class.java.name } } // past the permission prompts
        // The id reaches OrdersActivity as the string "42", not as a number.
        assertEquals("42", orders.getStringExtra("extra_deep_link_order_id"))
    }
}
