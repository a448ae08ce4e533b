/*
 * Drives the profile tab of the main screen after signing in with a cart. One test taps each item
 * and reads which activity the tap started; the other logs out through the confirmation dialog and
 * watches the header's cart badge. profileTab() builds the screen, waits for the user's name and
 * empties Robolectric's queue of started activities, so that opens() and the later reads see only
 * the activity their own tap started.
 */
package com.ixritra.android.page.profile

import android.app.Activity
import com.ixritra.android.R
import com.ixritra.android.module.address.AddressActivity
import com.ixritra.android.page.accountsettings.AccountSettingsActivity
import com.ixritra.android.data.model.GlobalBelnoMexSummary
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.profile.globalshippingcredits.BelnoMexDetailsActivity
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.tap
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.page.projects.ProjectsActivity
import com.ixritra.android.page.vouchers.VouchersActivity
import com.ixritra.android.page.orders.OrdersActivity
import com.ixritra.android.page.cart.CommerceTestKit
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The profile tab of the main screen: the user's details, each item's way out, and logging out (the cart's badge goes with the user). */
@RunWith(RobolectricTestRunner::class)
class ProfileTabJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun profileTab(vararg cart: String): MainActivity {
        CommerceTestKit.signInWithCart(*cart)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, selectTab = 4)).setup().get()
        until("user shown") { AccountTestKit.nodes(main).any { it.label() == "Ann Lee" } }
        // Drains activities started while the screen loaded; without this, the first opens() could
        // return one of those instead of the one its tap started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main
    }

    /**
     * Taps, then returns the class name of the next started activity; if the tap started nothing,
     * the !! throws and the test fails there.
     */
    private fun opens(main: Activity, tagOrText: String) =
        tap(main, tagOrText).let { shadowOf(main).nextStartedActivity!!.component!!.className }

    @Test
    fun itemsOpenTheirScreens() {
        val main = profileTab()
        // Ann has no phone number: nothing is shown in its place.
        assertEquals(listOf<String>(), AccountTestKit.nodes(main).map { it.label() }.filter { it == "null" })
        assertEquals(GenderActivity::class.java.name, opens(main, "profile_gender_clicked"))
        assertEquals(DOBActivity::class.java.name, opens(main, "profile_dob_clicked"))
        assertEquals(ProjectsActivity::class.java.name, opens(main, "profile_projects_clicked"))
        assertEquals(OrdersActivity::class.java.name, opens(main, "profile_orders_clicked"))
        assertEquals(AddressActivity::class.java.name, opens(main, "profile_address_book_clicked"))
        assertEquals(VouchersActivity::class.java.name, opens(main, "profile_vouchers_clicked"))
        assertEquals(AccountSettingsActivity::class.java.name, opens(main, "profile_account_settings_clicked"))
        tap(main, "shipping_credits_clicked")
        // Read directly rather than through opens(), because the intent's extra is checked as well
        // as its target.
        val credits = shadowOf(main).nextStartedActivity!!
        assertEquals(BelnoMexDetailsActivity::class.java.name, credits.component!!.className)
        // The summary travels as a Serializable extra; a missing extra, or one of another type,
        // fails the cast.
        assertEquals("MYR", (credits.getSerializableExtra("global_shipping_credit_summary") as GlobalBelnoMexSummary).currency)
    }

    @Test
    fun logoutAsksThenSignsOutAndDropsTheCartBadge() {
        val main = profileTab("Holiday", "Wedding")
        val badge = main.binding.header.badgeTextView
        // Two names went to signInWithCart, so the badge must be visible and read "2" before
        // logout starts.
        until("the server's cart counted") { badge.isShown && badge.text.toString() == "2" }
        tap(main, app.getString(R.string.profile_log_out))
        assertEquals(app.getString(R.string.profile_logout_confirmation_message), main.appDialog!!.dialogMessageTextView.text.toString())
        // Pressing okay is what signs out; the message is checked first so the tap is known to
        // land on the logout confirmation.
        main.appDialog!!.dialogOkayButton.performClick()
        until("log-in button shown") { AccountTestKit.nodes(main).any { it.label() == app.getString(R.string.profile_log_in) } }
        assertNull(AccountTestKit.repository().getUser())
        // The same badge view read before logout must now be GONE.
        assertEquals(View.GONE, badge.visibility)
    }
}
