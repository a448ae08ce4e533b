/*
 * Drives Discover against the catalogue that CatalogueKit signs in with. The first test resolves a
 * discover deep link and picks, from the main activity's started intents, the one for
 * DiscoverActivity. It checks that this intent carries the link's code, then builds Discover from
 * it, checks its six tabs and taps a family to get the web product page for that family's URL. The
 * second test opens Discover directly, taps a family, recreates the activity and checks that
 * nothing more is started.
 */
package com.ixritra.android.page.discover

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.net.Uri
import com.google.android.material.tabs.TabLayout
import com.ixritra.android.R
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.webproduct.WebProductActivity
import app.support.DeepLinkRouter
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A discover link opens Discover from the home page: a tab for each of the server's product groups, each family opening its page. */
@RunWith(RobolectricTestRunner::class)
class DiscoverJobTest {

    @Test
    fun discoverLinkShowsGroupsAndOpensAFamily() {
        CatalogueKit.signedInWithCatalogue()
        val app = CatalogueKit.app
        val main = Robolectric.buildActivity(MainActivity::class.java,
            DeepLinkRouter.resolveIntent(app, Uri.parse("pbww://discover?code=decor"))).setup().get()
        // generateSequence ends at the first null, so each attempt drains the intents started so
        // far and keeps the first one aimed at Discover.
        val toDiscover = CatalogueKit.waitFor("Discover") { generateSequence { shadowOf(main).nextStartedActivity }
            .firstOrNull { it.component?.className == DiscoverActivity::class.java.name } }
        assertEquals("decor", toDiscover.getStringExtra(DiscoverActivity.DiscoverLauncher.DEEP_LINK_GROUP_ID))

        val discover = Robolectric.buildActivity(DiscoverActivity::class.java, toDiscover).setup().get()
        val tabs = discover.findViewById<TabLayout>(R.id.groupTabLayout)
        CatalogueKit.waitFor("the groups' tabs") { tabs.tabCount == 6 }
        assertEquals(listOf("All products", "Prints", "Photo Books", "Wall Decor", "Calendars", "Designed For You"), (0 until 6).map { tabs.getTabAt(it)!!.text.toString() })
        CatalogueKit.tap(discover, "Canvas")
        val page = started(discover)
        assertEquals(WebProductActivity::class.java.name, page.component!!.className)
        assertEquals("${ShopServer.start()}/webshop/canvas", page.getStringExtra("EXTRA_WEB_URL")) // the family's page, not none
    }

    /** A family opened from Discover opens once: turning the screen afterwards opens it no more. */
    @Test
    fun aFamilyOpensOnceThoughTheScreenTurns() {
        CatalogueKit.signedInWithCatalogue()
        val discover = Robolectric.buildActivity(DiscoverActivity::class.java,
            DiscoverActivity.DiscoverLauncher.createIntent(CatalogueKit.app, "decor")).setup()
        CatalogueKit.tap(discover.get(), "Canvas")
        assertEquals(WebProductActivity::class.java.name, started(discover.get()).component!!.className)
        // Recreating rebuilds the activity from its saved state; if the same family opened again
        // afterwards, the check below would fail.
        discover.recreate()
        CatalogueKit.idle()
        // get() now returns the recreated activity, so only its own started intents are checked.
        assertEquals(null, shadowOf(discover.get()).nextStartedActivity)
    }
}
