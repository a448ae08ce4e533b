package com.ixritra.android.page.orders

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.profile.AccountTestKit.nodes
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the orders, free prints and e-photobook tests share beyond the account and commerce kits. */
internal object OrdersTestKit {
    /** Taps the first clickable composable that [matches], once it is shown. */
    fun tapWhere(activity: Activity, matches: (SemanticsNode) -> Boolean) {
        var action: (() -> Boolean)? = null
        until("a node to tap on ${activity.javaClass.simpleName}") {
            action = nodes(activity).firstOrNull { matches(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
                ?.config?.getOrNull(SemanticsActions.OnClick)?.action
            action != null
        }
        action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
