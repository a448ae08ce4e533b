/*
 * Drives the in-app inbox screen on its real database: messages are written through the database
 * service, the activity is built with the main looper idled, and the titles are read back from the
 * list adapter's payloads. One test covers newest-first order, filtering by category chip and
 * swipe to dismiss; the other covers ten messages a page with Load more, and removal of an expired
 * message. The static reset in @Before runs before any store access.
 */
package com.pritanor.android.smartechappinbox

import android.app.Application
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixritra.android.R
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabase
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseWrapper
import com.pritanor.android.smartechappinbox.network.model.SMTInboxResponse
import com.pritanor.android.smartechappinbox.network.model.SMTPayload
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.views.activity.SMTInboxActivity
import com.pritanor.android.smartechappinbox.views.adapter.SMTInboxNotificationAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/**
 * A bare Application is used in place of the app's own application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMTInboxActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks getInstance again, which after the reset opens the store for this
     * test's Application.
     */
    private val store get() = SMTAppInboxDatabaseService.getInstance(WeakReference(app))

    @Before
    fun forgetTheLastTestsDatabase() {
        // The store keeps its open database in statics, which outlive each test's Application.
        for ((type, names) in listOf(
            SMTAppInboxDatabase::class.java to listOf("INSTANCE", "mDb", "mSMTAppInboxTable"),
            SMTAppInboxDatabaseService::class.java to listOf("INSTANCE", "mSMTDatabase"),
            SMTAppInboxDatabaseWrapper::class.java to listOf("INSTANCE"))) {
            // getDeclaredField throws if a name is absent, so the setup fails rather than leaving
            // a stale field.
            names.forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        }
    }

    private fun storeMessage(trid: String, title: String, category: String, published: Long, expiry: Long = 0) {
        val payload = SMTPayload().apply {
            setTrid(trid); setTitle(title); setCategory(category); setPublishedDate(published); setExpiry(expiry)
        }
        // The payload is wrapped in an InboxResponse and stored as an inbox message.
        store.`storeInboxNotification$SmartechAppInbox_prodRelease`(SMTInboxResponse.InboxResponse(payload))
    }

    private fun openInbox(): RecyclerView {
        val activity = Robolectric.buildActivity(SMTInboxActivity::class.java).setup().get()
        // Idling lets the activity finish loading from the database and fill its adapter.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(R.id.notifications_list)!!
    }

    private fun RecyclerView.titles(): List<String?> {
        val adapter = adapter as SMTInboxNotificationAdapter
        // Titles come out in adapter order; the !! fails if a position has no item.
        return (0 until adapter.itemCount).map { adapter.getItemFromPosition(it)!!.getSmtPayload().getTitle() }
    }

    @Test
    fun listsStoredMessagesFiltersByCategoryAndDismissesASwipedOne() {
        storeMessage("t1", "Summer sale", "Offers", 3_000)
        storeMessage("t2", "Order shipped", "Orders", 2_000)
        storeMessage("t3", "Winter sale", "Offers", 1_000)
        val list = openInbox()
        // Newest published first: 3000, 2000, 1000.
        assertEquals(listOf("Summer sale", "Order shipped", "Winter sale"), list.titles())

        val chips = list.rootView.findViewById<ChipGroup>(R.id.chipGroup)!!
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == "Offers" }.performClick()
        assertEquals(listOf("Summer sale", "Winter sale"), list.titles())

        // The swipe gesture itself is the library's; the callback the inbox gave it is called.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        // The helper's private mCallback is read by reflection so that onSwiped can be called
        // directly.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.RIGHT)

        // The first row of the Offers list, Summer sale, is dismissed, leaving Winter sale.
        assertEquals(listOf("Winter sale"), list.titles())
        // Three stored, less the dismissed one, leaves 2 in the store.
        assertEquals(2, store.`getInboxMessageCount$SmartechAppInbox_prodRelease`(SMTInboxMessageType.INBOX_MESSAGE.value))
    }

    @Test
    fun showsTenMessagesAPageAndDropsExpiredOnes() {
        // Published at 1000 to 12000, so Message 12 is the newest.
        for (i in 1..12) storeMessage("t$i", "Message $i", "News", i * 1_000L)
        // Published at 20000, the expired message would be first if it were shown.
        storeMessage("old", "Expired", "News", 20_000, expiry = System.currentTimeMillis() - 1)
        val list = openInbox()
        // The first page holds ten: Message 12 down to Message 3.
        assertEquals((12 downTo 3).map { "Message $it" }, list.titles())

        list.rootView.findViewById<Button>(R.id.btnLoadMore)!!.performClick()
        // Load more appends the remaining two, Message 2 and Message 1.
        assertEquals((12 downTo 1).map { "Message $it" }, list.titles())
        // The expired message is gone from the store, not only hidden from the list.
        assertEquals(null, store.`getInboxMessageById$SmartechAppInbox_prodRelease`("old"))
    }
}
