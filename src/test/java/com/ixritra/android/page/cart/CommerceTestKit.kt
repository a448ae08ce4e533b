package com.ixritra.android.page.cart

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.shared.CustomDialogFragment
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.cart.cartlist.CartActivity
import com.ixritra.android.page.cart.cartlist.CartFragment
import org.robolectric.Robolectric
import com.ixritra.android.data.model.User
import com.ixritra.android.stubs.ShopServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the commerce tests share: a signed-in shopper of the stand-in server with a project in her cart, and waiting. */
internal object CommerceTestKit {
    const val EMAIL = "ann@example.com"

    /** The server holds Ann (Malaysia) with [projects] in her cart (family 1); the app is signed in as her. */
    fun signInWithCart(vararg projects: String): User = AccountTestKit.signIn().also {
        val state = ShopServer.state
        for (name in projects) state.addToCart(EMAIL, state.newProject(state.users[EMAIL], "PBMY", name, 1, null, null)["id"] as String, null)
    }

    /** Opens the cart as the app does and waits until it lists the server's items. */
    fun openCart(): CartFragment {
        val activity = Robolectric.buildActivity(CartActivity::class.java, CartActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        until("the cart listed") { fragment.cartListAdapter.itemCount > 0 }
        return fragment
    }

    fun until(what: String, done: () -> Boolean) = AccountTestKit.until(what, done)

    /** The row that [list] drew at [position], once it has (a list with no layout manager draws none). */
    @Suppress("UNCHECKED_CAST")
    fun <T : RecyclerView.ViewHolder> row(list: RecyclerView, position: Int): T {
        var holder: RecyclerView.ViewHolder? = null
        until("row $position drawn") { holder = list.findViewHolderForAdapterPosition(position)?.takeIf { it.itemView.isLaidOut }; holder != null }
        return holder as T
    }

    /** Taps the OK button of the last dialog that [activity] shows, once it is drawn. */
    fun tapOkay(activity: FragmentActivity) {
        var button: View? = null
        until("a dialog's OK button drawn") {
            button = activity.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().lastOrNull()?.dialog?.let { dialog ->
                listOf(R.id.verticalDialogOkayButton, R.id.dialogOkayButton).mapNotNull { dialog.findViewById<View>(it) }.firstOrNull { it.isShown }
            }
            button != null
        }
        button!!.performClick()
    }

    /** The next activity that [activity] started, once it has. */
    fun started(activity: Activity): Intent {
        var next: Intent? = null
        until("an activity started from ${activity.javaClass.simpleName}") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }
}
