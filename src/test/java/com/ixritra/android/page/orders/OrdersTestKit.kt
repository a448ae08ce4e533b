package com.ixritra.android.page.orders

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.stubs.ShopServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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

    /** Places Ann's cart as an order through the server's checkout, as the checkout screen does, and pays it. */
    fun placeOrder(token: String): String {
        fun post(path: String, body: String): String = OkHttpClient().newCall(Request.Builder().url(ShopServer.start() + path)
            .header("Authorization", "Bearer $token").post(body.toRequestBody("application/json".toMediaType())).build()).execute().body!!.string()
        val address = Regex("\"id\":\"(\\d+)\"").find(post("/api/v1/PBMY/address/store", "{\"first_name\":\"Ann\"}"))!!.groupValues[1]
        val order = Regex("\"id\":\"(\\d+)\"").find(post("/api/v1/PBMY/cart/checkout/order", "{\"shipping_address_id\":$address}"))!!.groupValues[1]
        ShopServer.setPaid(order)
        return order
    }
}
