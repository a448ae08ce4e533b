package com.ixritra.android.page.dorviria

import android.content.Intent
import com.ixritra.android.R
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.EMAIL
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** E-photobooks: Ann's own books and those shared with her are listed; her book's page opens it to anyone and buys a print. */
@RunWith(RobolectricTestRunner::class)
class EPhotobooksJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun listsMySharesAndSharedWithMeThenOpensAndBuysMyBook() {
        AccountTestKit.signIn()
        val mine = json("id" to 1, "file" to "F1", "title" to "Our Trip", "owner" to EMAIL, "access" to "private", "share" to emptyList<String>())
        ShopServer.state.ephotobooks += mine
        ShopServer.state.ephotobooks += json("id" to 2, "file" to "F2", "title" to "Bob's Wedding", "owner" to "bob@example.com",
            "access" to "restricted", "share" to listOf(EMAIL))
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // its loader spins forever
        val list = Robolectric.buildActivity(EphotobooksListActivity::class.java, Intent(app, EphotobooksListActivity::class.java)).setup().get()
        until("my book listed") { nodes(list).any { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() } }
        tapWhere(list) { it.label() == app.getString(R.string.dorviria_tab_shared_with_me) }
        until("the book shared with me listed") { nodes(list).any { it.tag() == "dorviria_list_item" && "Bob's Wedding" in it.label() } }
        tapWhere(list) { it.label() == app.getString(R.string.dorviria_tab_my_share_it) }

        tapWhere(list) { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() }
        val details = shadowOf(list).nextStartedActivity
        assertEquals(DorviRiaDetailsActivity::class.java.name, details.component!!.className)
        val page = Robolectric.buildActivity(DorviRiaDetailsActivity::class.java, details).setup().get()
        tapWhere(page) { it.label().startsWith(app.getString(R.string.dorviria_share_option_title_public)) }
        until("the book is public on the server") { mine["access"] == "public" }
        tapWhere(page) { it.label() == "Buy" }
        until("a print of the book is in the cart") {
            ShopServer.state.carts.values.flatten().any { (it["cart_itemable"] as Map<*, *>)["name"] == "Our Trip" }
        }
    }
}
