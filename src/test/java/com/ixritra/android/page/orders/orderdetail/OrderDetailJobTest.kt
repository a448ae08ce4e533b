package com.ixritra.android.page.orders.orderdetail

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.dao.ProjectDao
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.orders.OrdersActivity
import com.ixritra.android.page.orders.OrdersTestKit
import com.ixritra.android.page.profile.AccountTestKit.label
import com.ixritra.android.page.profile.AccountTestKit.nodes
import com.ixritra.android.page.profile.AccountTestKit.tag
import com.ixritra.android.stubs.ShopServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Order detail: a project of the order that is kept on the phone is duplicated, on the server and on the phone. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailJobTest {

    @Test
    fun orderDetailDuplicatesAProjectKeptOnThePhone() {
        val user = EditorJobTest.signInAnn()
        val uuid = EditorJobTest.storeProject("advanced_multislides")
        ShopServer.state.projects[uuid]!!["mobile_project_status"] = "READY" // its photos uploaded, as the app's updateProject reports
        ShopServer.state.addToCart(EMAIL, uuid, null)
        val orderId = OrdersTestKit.placeOrder(user.token!!)

        val orders = Robolectric.buildActivity(OrdersActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrdersActivity::class.java)).setup().get()
        until("the order listed") { nodes(orders).any { it.tag() == "order_list_item" && orderId in it.label() } }
        OrdersTestKit.tapWhere(orders) { it.tag() == "order_list_item" }
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, CommerceTestKit.started(orders)).setup().get()
        until("the order's item count shown") { nodes(detail).any { it.label() == "ITEMS (1)" } }
        OrdersTestKit.tapWhere(detail) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("duplicateBtn") == true && SemanticsProperties.Disabled !in it.config }
        until("the copy made on the server") { ShopServer.state.projects.values.any { it["name"] == "Wall art (copy)" } }
        val copy = ShopServer.state.projects.values.single { it["name"] == "Wall art (copy)" }["id"]
        until("the copy kept on the phone") { copy in ProjectDao().getAllProjects().map { it.id } }
        until("the detail closed") { detail.isFinishing }
    }
}
