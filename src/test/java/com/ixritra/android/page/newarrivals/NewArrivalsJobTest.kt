/*
 * Drives the new-arrivals screen under Robolectric against the catalogue that CatalogueKit sets up
 * and signs in to. The first test checks that partner names are shown and that tapping one starts
 * PartnerProductsActivity with that partner's id. The second checks that this launch is not
 * repeated after a full stop, restart and recreation of the screen.
 */
package com.ixritra.android.page.newarrivals

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.content.Intent
import com.ixritra.android.page.home.clickable
import com.ixritra.android.page.home.tapText
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.products.CatalogueKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** New arrivals, opened from the home page's section, show the server's partners; one opens its products. */
@RunWith(RobolectricTestRunner::class)
class NewArrivalsJobTest {

    @Test
    fun partnersShownAndOpened() {
        CatalogueKit.signedInWithCatalogue()
        val arrivals = Robolectric.buildActivity(NewArrivalsActivity::class.java, Intent(CatalogueKit.app, NewArrivalsActivity::class.java)).setup().get()
        clickable(arrivals, "Little Artists")
        tapText(arrivals, "Paper Lane")
        val partner = started(arrivals)
        assertEquals(PartnerProductsActivity::class.java.name, partner.component!!.className)
        // Paper Lane must carry partner id 1; the default of -1 makes a missing extra fail this
        // check rather than slip through.
        assertEquals(1, partner.getIntExtra("partnerId", -1))
    }

    /** A partner opened from new arrivals opens once: coming back and turning the screen opens it no more. */
    @Test
    fun aPartnerOpensOnceThoughTheScreenTurns() {
        CatalogueKit.signedInWithCatalogue()
        val arrivals = Robolectric.buildActivity(NewArrivalsActivity::class.java, Intent(CatalogueKit.app, NewArrivalsActivity::class.java)).setup()
        tapText(arrivals.get(), "Paper Lane")
        assertEquals(PartnerProductsActivity::class.java.name, started(arrivals.get()).component!!.className)
        // A complete lifecycle round trip followed by recreate gives the screen every chance to
        // replay its open event, which would show up as a new started activity.
        arrivals.pause().stop().restart().start().resume().recreate()
        CatalogueKit.idle()
        // Null means nothing was started after the first tap, across the stop, restart and
        // recreation.
        assertEquals(null, shadowOf(arrivals.get()).nextStartedActivity)
    }
}
