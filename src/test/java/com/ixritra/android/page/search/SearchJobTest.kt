/*
 * Signs in with the stub catalogue, types queries into the search screen and submits each one
 * through the IME search action. One result opens a product's detail page and another a partner's
 * products, read back from the started intents. Two queries run one right after the other to check
 * that the later query's results fully replace the earlier ones.
 */
package com.ixritra.android.page.search

import com.ixritra.android.page.cart.CommerceTestKit.started
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ixritra.android.R
import com.ixritra.android.page.home.tapText
import com.ixritra.android.page.partner.PartnerProductsActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.ProductsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A text search shows the server's matches, each query its own; a product opens its detail page, a partner its products. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {

    @Test
    fun searchOpensProductAndPartner() {
        CatalogueKit.signedInWithCatalogue()
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent(CatalogueKit.app, SearchActivity::class.java)).setup().get()
        val field = search.findViewById<EditText>(R.id.searchBarTextInputLayout)
        // Sets the text, fires the search action as the keyboard would, then idles so the results
        // are drawn before the next step.
        fun find(query: String) { field.setText(query); field.onEditorAction(EditorInfo.IME_ACTION_SEARCH); CatalogueKit.idle() }

        find("print")
        tapText(search, "Photo Prints")
        // Only the product's page is checked here; the canvas query follows straight on from this
        // screen.
        assertEquals(ProductsDetailActivity::class.java.name, started(search).component!!.className)
        find("canvas")
        find("paper") // right after the last: its own results replace the last query's
        tapText(search, "Paper Lane")
        // Neither the "canvas" results nor the first query's "Photo Prints" may still be showing.
        assertTrue(AccountTestKit.nodes(search).none { it.label().contains("Canvas") || it.label().contains("Photo Prints") })
        val partner = started(search)
        assertEquals(PartnerProductsActivity::class.java.name, partner.component!!.className)
        // The partner page gets its target as a deep link string in the intent.
        assertEquals("pbww://pcp?partner=paperlane", partner.getStringExtra("deeplink_uri"))
    }
}
