package com.ixritra.android.page.upgradeablecomponents

import app.dao.ProjectDao
import com.google.gson.Gson
import com.ixritra.android.R
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The upgrade screen as the editors open it on a stored photo book: its theme changed, saved and put in the cart. */
@RunWith(RobolectricTestRunner::class)
class UpgradeableComponentJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anotherThemeIsSavedAndTheBookGoesToTheCart() {
        val uuid = storeBook()
        val intent = SelectUpgradeableComponentActivity.newInstance(app, uuid, null, null)
        val screen = Robolectric.buildActivity(SelectUpgradeableComponentActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        until("the themes shown") { textView(root, "Travel") != null }

        CatalogueKit.tap(screen, "Travel")
        shadowOf(screen).clickMenuItem(R.id.action_add_to_cart)

        assertEquals(MainActivity::class.java.name, started(screen).component!!.className)
        val item = ShopServer.state.carts.getValue("ann@example.com").single()
        assertEquals(uuid, item["project_uuid"])
        assertEquals("travel", (ShopServer.state.projects.getValue(uuid)["attribute_values"] as Map<*, *>)["theme"])
        assertEquals("travel", ProjectDao().readModel(uuid)!!.printboxProject.productFamily.selectedProductSize!!.attributeValues!!["theme"])
    }

    companion object {
        /** Ann's photo book (8x8, whose theme can be upgraded) on the server, with the params it was made with, and in the app's store. */
        fun storeBook(): String {
            EditorJobTest.signInAnn()
            val state = ShopServer.state
            val params = json("blockWorkspace" to null, "coverWorkspace" to null, "workspace" to null, "coverTheme" to null,
                "blockTheme" to null, "theme" to null, "skin" to null)
            val uuid = state.newProject(state.users["ann@example.com"], "PBMY", "Holiday", 2, 21, json("params" to listOf(params)))["id"] as String
            state.projects.getValue(uuid)["attribute_values"] = json("product_config" to "8x8", "theme" to "classic")
            val size = Gson().fromJson("""{"productId":"21","attributeValueId":"8x8","upgradableComponents":["theme"],
                "attributeValues":{"product_config":"8x8","theme":"classic"}}""", ProductSize::class.java)
            ProjectDao().writeModel(Project(uuid, PrintboxProject(uuid, ProductFamily(id = "2", displayName = "Photo Book", productSizes = listOf(size)), "Holiday")))
            return uuid
        }
    }
}
