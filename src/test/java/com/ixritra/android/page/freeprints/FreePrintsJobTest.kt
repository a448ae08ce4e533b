/*
 * Drives the free prints tab of MainActivity against the stub ShopServer under Robolectric, with
 * native graphics at a fixed screen size. Each test signs in through AccountTestKit and writes a
 * free prints record for the account into the server's user state with holdFreePrints. It then
 * opens the tab with openTab and polls the Compose semantics tree until the expected labels
 * appear. Dialogs drawn in a window of their own are reached through dialogNode and tapInDialog.
 * The history screen is built by hand from the intent the tab queued, so its load follows whatever
 * the tab did to the server first.
 */
package com.ixritra.android.page.freeprints

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.main.observers.WelcomeBackEvent
import com.ixritra.android.R
import com.ixritra.android.module.login.LoginActivity
import com.ixritra.android.module.login.LoginFragment
import com.ixritra.android.page.freeprints.transactions.FreePrintsHistoryActivity
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.orders.OrdersTestKit.tapWhere
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.EMAIL
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.Json
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The free prints tab: balance, the monthly claim and its month's status, the history it lands in once; the welcome back; sign-in from the tab when signed out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FreePrintsJobTest {
    /**
     * A getter, so every access reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by openTab. The signed-out test pauses, stops and restarts the tab through it, so
     * openTab must run before any use.
     */
    private lateinit var tab: ActivityController<MainActivity>

    /** Ann holds [balance] free prints of a monthly 10, with this month's 10 still to claim. */
    private fun holdFreePrints(balance: Int): Json = json("free_prints_entitled_credit" to 10, "free_prints_balance" to balance,
        "product_family" to null, "expiry_date" to "2099-12-31", "expiring_free_prints" to emptyList<Json>(), "actions" to listOf(
            json("id" to 3, "action_id" to 1, "name" to "Monthly", "points_per_action" to 10, "action_type_code" to "MONTH",
                "promotional_message" to "Your free prints of the month", "claim_url" to "/claim/3", "action_url" to null)))
        .also { ShopServer.state.users.getValue(EMAIL)["free_prints"] = it }

    /** The tab's and the history's loading shimmer and the welcome-back dialog animate forever: frames run only as the clock moves. */
    private fun openTab(): MainActivity {
        // Each frame is then due 16 ms of looper time after the last, so a poll that advances the
        // clock draws a bounded number of frames instead of running the endless animations
        // forever.
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // selectTab = 1 opens MainActivity on the free prints tab. setup() takes it through
        // create, start and resume before the controller is kept in tab.
        tab = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 1)).setup()
        return tab.get()
    }

    /** The clickable [text] in the dialog shown over the tab (a window of its own, which nodes(activity) does not walk), once drawn. */
    private fun dialogNode(text: String): SemanticsNode? {
        // Returns null when there is no dialog, or when the latest one is already dismissed, so a
        // caller polling on it keeps waiting.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        val roots = ArrayList<ViewRootForTest>()
        // A depth-first walk of the dialog's view tree that collects every Compose root in it, not
        // just the first.
        fun walk(v: View) { if (v is ViewRootForTest) roots += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(dialog.window!!.decorView)
        // A pre-order search that matches only on an exact label and an OnClick action, so a
        // non-clickable text with the same words is passed over.
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.label() == text && n.config.getOrNull(SemanticsActions.OnClick) != null) n else n.children.firstNotNullOfOrNull(::find)
        // The first root that yields a match wins.
        return roots.firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun tapInDialog(text: String) {
        var node: SemanticsNode? = null
        // The lambda stores the found node as it polls, so the click below needs no second search.
        until("'$text' in the dialog") { node = dialogNode(text); node != null }
        // Calls the OnClick action directly rather than sending a touch, so no hit testing happens
        // in the dialog's window.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Also true when no dialog exists at all, so it passes once the latest dialog is gone or
        // hidden.
        until("the dialog closed") { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @Test
    fun claimsTheMonthsPrintsAndShowsThemInTheHistory() {
        AccountTestKit.signIn()
        val held = holdFreePrints(0) // a new user: nothing claimed yet
        val main = openTab()
        // The expected label is built from the same string resource with "0", so the check follows
        // the app's own formatting.
        until("the balance shown") { nodes(main).any { it.label() == app.getString(R.string.free_prints_banner_balance, "0") } }
        // Labels are compared whole, so "To Be Claimed" does not count as "Claimed".
        assertTrue("this month still to claim", nodes(main).any { it.label() == "To Be Claimed" } && nodes(main).none { it.label() == "Claimed" })
        // tapInDialog returns only once the dialog is no longer showing, so the tab is clear
        // before the claim is tapped.
        tapInDialog(app.getString(R.string.freeprints_dialog_redeem_now)) // the first visit's welcome, over the tab

        tap(main, "Claim")
        // holdFreePrints returned the same map it stored in the server state, so the server's
        // update shows up here: the balance goes from 0 before the claim to 10 after it.
        until("the server added the month's prints") { held["free_prints_balance"] == 10 }
        until("the new balance shown") { nodes(main).any { it.label() == app.getString(R.string.free_prints_banner_balance, "10") } }
        until("this month claimed") { nodes(main).any { it.label() == "Claimed" } }
        tapInDialog(app.getString(R.string.home_discover_view_more)) // the claim's welcome back, over the tab

        tap(main, "View Rewards History")
        // The tap only queues the intent. The history activity is built from that intent below, by
        // hand.
        val history = shadowOf(main).nextStartedActivity
        assertEquals(FreePrintsHistoryActivity::class.java.name, history.component!!.className)
        // Built from the tab's own intent, the page loads its history from the stub server, which
        // now holds the claim.
        val page = Robolectric.buildActivity(FreePrintsHistoryActivity::class.java, history).setup().get()
        until("the claim listed") { nodes(page).any { it.label() == "+ 10" } }
        // The wait is in real time, not looper time: 1.5 s gives a late second load the chance to
        // append a duplicate entry before the count.
        val settled = System.currentTimeMillis() + 1500
        until("a while after the history loaded") { System.currentTimeMillis() > settled } // a second load would have listed it again
        // Exactly one "+ 10" entry may be listed.
        assertEquals(1, nodes(page).count { it.label() == "+ 10" })
    }

    /** The history lists an entry of a kind the app has no name of its own for, as a deduction. */
    @Test
    fun historyListsAnEntryOfAnotherKind() {
        AccountTestKit.signIn()
        holdFreePrints(5)
        // Replaces the account's history with one entry of type "ADJUSTMENT" with points "5". The
        // screen is expected to show it as "- 5".
        ShopServer.state.users.getValue(EMAIL)["free_prints_history"] = arrayListOf(json("id" to "1", "transaction_type" to "ADJUSTMENT",
            "points" to "5", "balance_after" to "5", "cash_amount" to "0", "chrono" to "", "time_period" to "", "created_at" to "2026-01-05 10:00:00"))
        // The same paused choreographer as openTab, set here because the history screen is opened
        // alone, without the tab.
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val page = Robolectric.buildActivity(FreePrintsHistoryActivity::class.java, Intent(app, FreePrintsHistoryActivity::class.java)).setup().get()
        until("the entry listed") { nodes(page).any { it.label() == "- 5" } }
    }

    @Test
    fun returningUserIsWelcomedBackWithHerBalance() {
        AccountTestKit.signIn()
        holdFreePrints(7)
        // The preference is committed before openTab, so it is already written when the tab first
        // loads. commit writes synchronously, unlike apply.
        AccountTestKit.repository().sharedPreferenceManager.preferences.edit().putBoolean("key_free_prints_first_use", true).commit()
        val main = openTab()
        // The event carries 7, the balance that holdFreePrints(7) stored on the server.
        until("welcomed back") { main.mainViewModel.freePrintsFeatureData.value == WelcomeBackEvent.WelcomeBackDialog(7) }
    }

    @Test
    fun signedOutUserSignsInFromTheTabAndSeesHerBalance() {
        AccountTestKit.signIn(); AccountTestKit.repository().saveUser(null) // Ann is on the server, the app signed out
        holdFreePrints(5)
        val main = openTab()
        // Matched by prefix, so the label may hold more text after the resource's.
        tapWhere(main) { it.label().startsWith(app.getString(R.string.free_prints_landing_page_login_to_redeem_your_reward)) }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent?.component?.className)
        // The tab is paused and stopped as though the login screen covered it. The restart and
        // resume further down then replay the return to it.
        tab.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // a frame: the form is drawn
        // single() fails unless exactly one LoginFragment is attached.
        login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().binding.run {
            // Fills nameEditText with the account's e-mail and phoneEditText with its sign-in
            // value, then clicks deleteButton. The next step expects this click to sign in and
            // close the login screen.
            nameEditText.setText(EMAIL); phoneEditText.setText("secret1"); deleteButton.performClick()
        }
        until("signed in") { login.isFinishing }
        // Brings the tab back from stopped. It must then show the server's balance of 5 for the
        // now signed-in user.
        tab.restart().resume() // back on the tab
        until("her balance shown") { nodes(main).any { it.label() == app.getString(R.string.free_prints_banner_balance, "5") } }
        // Renders the signed-in tab through AccountTestKit.draw under the name
        // "free-prints-signed-in".
        AccountTestKit.draw(main, "free-prints-signed-in")
    }
}
