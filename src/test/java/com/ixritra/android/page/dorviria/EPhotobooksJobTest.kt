/*
 * Tests the e-photobook list and a book's details page against the stub shop server, whose state
 * maps hold the server's data and are read back by the checks. The first test lists Ann's private
 * book under her tab and Bob's book, shared with her, under the other. It then makes her book
 * public and buys a print into the cart. The second test restricts her book and compares drawn
 * pixels to see which access option is marked. It then opens the e-mail share screen over a fake
 * contacts provider, picks Cat and Dan by typing two letters each, and shares the book with both.
 */
package com.ixritra.android.page.dorviria

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import com.ixritra.android.R
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.listIn
import com.ixritra.android.page.dorviria.emailshare.DorviRiaEmailShareActivity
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
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** E-photobooks: Ann's own books and those shared with her are listed; her book's page opens it to anyone and buys a print,
 * or shares it with contacts picked by e-mail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the contacts offered drop down in a window of its own
class EPhotobooksJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun listsMySharesAndSharedWithMeThenOpensAndBuysMyBook() {
        AccountTestKit.signIn()
        // The checks below read this same map, so they depend on the stub server changing it in
        // place.
        val mine = json("id" to 1, "file" to "F1", "title" to "Our Trip", "owner" to EMAIL, "access" to "private", "share" to emptyList<String>())
        ShopServer.state.ephotobooks += mine
        // Owned by someone else and shared with Ann's address, so it belongs under the
        // shared-with-me tab.
        ShopServer.state.ephotobooks += json("id" to 2, "file" to "F2", "title" to "Bob's Wedding", "owner" to "bob@example.com",
            "access" to "restricted", "share" to listOf(EMAIL))
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16)) // its loader spins forever
        val list = Robolectric.buildActivity(EphotobooksListActivity::class.java, Intent(app, EphotobooksListActivity::class.java)).setup().get()
        until("my book listed") { nodes(list).any { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() } }
        tapWhere(list) { it.label() == app.getString(R.string.dorviria_tab_shared_with_me) }
        until("the book shared with me listed") { nodes(list).any { it.tag() == "dorviria_list_item" && "Bob's Wedding" in it.label() } }
        // Back on Ann's own tab, where her book's row is looked for next.
        tapWhere(list) { it.label() == app.getString(R.string.dorviria_tab_my_share_it) }

        tapWhere(list) { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() }
        val details = shadowOf(list).nextStartedActivity
        assertEquals(DorviRiaDetailsActivity::class.java.name, details.component!!.className)
        val page = Robolectric.buildActivity(DorviRiaDetailsActivity::class.java, details).setup().get()
        // Matched on the start of the label, so any text after the option's title doesn't matter.
        tapWhere(page) { it.label().startsWith(app.getString(R.string.dorviria_share_option_title_public)) }
        until("the book is public on the server") { mine["access"] == "public" }
        tapWhere(page) { it.label() == "Buy" }
        // Any item in any cart whose cart_itemable has the book's title counts.
        until("a print of the book is in the cart") {
            ShopServer.state.carts.values.flatten().any { (it["cart_itemable"] as Map<*, *>)["name"] == "Our Trip" }
        }
    }

    /** The phone's contacts: Cat and Dan, each with an e-mail address. */
    internal class PhoneContacts : AccountTestKit.PhoneMedia() {
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            if (a == null) MatrixCursor(arrayOf("_id", "display_name")).apply { addRow(arrayOf(1, "Cat")); addRow(arrayOf(2, "Dan")) }
            else MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf(if (a[0] == "1") "cat@example.com" else "dan@example.com")) }
    }

    @Test
    fun myRestrictedBooksEmailFieldSharesItWithTwoContactsPicked() {
        AccountTestKit.signIn()
        val mine = json("id" to 1, "file" to "F1", "title" to "Our Trip", "owner" to EMAIL, "access" to "private", "share" to emptyList<String>())
        ShopServer.state.ephotobooks += mine
        // Paused as in the first test, for the same list.
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val list = Robolectric.buildActivity(EphotobooksListActivity::class.java, Intent(app, EphotobooksListActivity::class.java)).setup().get()
        tapWhere(list) { it.tag() == "dorviria_list_item" && "Our Trip" in it.label() }
        val page = Robolectric.buildActivity(DorviRiaDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        tapWhere(page) { it.label().startsWith(app.getString(R.string.dorviria_share_option_title_restricted)) } // the book is private: Ann restricts it
        until("the book is restricted on the server") { mine["access"] == "restricted" }
        tapWhere(page) { it.label().isEmpty() } // the Share by email field, the page's one tap target with no words

        var field: View? = null
        until("the share sheet's e-mail field drawn") { field = page.findViewById<View>(R.id.emailEditText)?.takeIf { it.isShown && it.width > 0 }; field != null }
        // Draws the view into a bitmap of its own size and reads the centre pixel; the view must
        // be laid out, since a zero width or height makes createBitmap throw.
        fun dot(id: Int) = page.findViewById<View>(id).let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) }.getPixel(it.width / 2, it.height / 2) }
        // Private and public are both unchosen now, so their marks draw alike.
        assertEquals(dot(R.id.privateIconSelectedImageView), dot(R.id.publicIconSelectedImageView))
        assertNotEquals("only the access Ann set is marked", dot(R.id.privateIconSelectedImageView), dot(R.id.restrictedIconSelectedImageView))
        field!!.performClick()
        // Registered before the share screen is built, so its contact queries reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val opened = Robolectric.buildActivity(DorviRiaEmailShareActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        until("the e-mail share drawn") { opened.get().window.decorView.isAttachedToWindow }
        // AutoCompleteTextView only shows its drop-down in a window that has focus.
        val share = opened.windowFocusChanged(true).get() // the phone gives its window the focus
        val input = share.findViewById<AutoCompleteTextView>(R.id.inputTextView)
        for (name in listOf("Cat", "Dan")) {
            // Two letters, the AutoCompleteTextView default threshold, e.g. "Ca" for Cat.
            input.requestFocus(); input.setText(name.take(2))
            var rows: ListView? = null
            // Waits for a showing popup whose list has exactly one row, the one contact those
            // letters match.
            until("$name offered") { rows = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { listIn(it) }; rows?.childCount == 1 }
            assertEquals("$name <${name.lowercase()}@example.com>", (rows!!.getChildAt(0) as TextView).text.toString())
            rows!!.performItemClick(rows!!.getChildAt(0), 0, 0)
        }
        share.findViewById<View>(R.id.shareRestrictedBookButton).performClick()
        // Order matters: the server's list must hold Cat's address, then Dan's, as they were
        // picked.
        until("the server shares the book with both") { mine["share"] == listOf("cat@example.com", "dan@example.com") }
    }
}
