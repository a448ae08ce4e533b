package com.ixritra.android.page.upgradeablecomponents

import android.app.Activity
import app.dao.ProjectDao
import app.di.ServiceLocator
import kotlinx.coroutines.runBlocking
import com.google.gson.Gson
import com.ixritra.android.R
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.PromotionVoucher
import com.ixritra.android.module.advancededitor.EditorJobTest
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.products.CatalogueKit
import com.ixritra.android.page.products.CatalogueKit.textView
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import com.ixritra.android.BaseActivity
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
        val screen = addTravelTheme(uuid)

        assertEquals(MainActivity::class.java.name, started(screen).component!!.className)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val item = ShopServer.state.carts.values.flatten().single()
        assertEquals(uuid, item["project_uuid"])
        assertEquals("travel", (ShopServer.state.projects.getValue(uuid)["attribute_values"] as Map<*, *>)["theme"])
        assertEquals("travel", ProjectDao().readModel(uuid)!!.printboxProject.productFamily.selectedProductSize!!.attributeValues!!["theme"])
    }

    /** The book's own promotion code goes to the cart in place of the one the editor passed (here not a valid code). */
    @Test
    fun theBooksPromotionCodeReplacesTheEditorsCode() {
        val uuid = storeBook(promotionCode = "WELCOME10")
        val screen = addTravelTheme(uuid, voucherCode = "NOSUCHCODE")

        assertEquals(MainActivity::class.java.name, started(screen).component!!.className)
        val discounts = ShopServer.state.carts.values.flatten().single()["discounts"] as List<*>
        assertEquals("WELCOME10", (discounts.single() as Map<*, *>)["voucher_code"])
    }

    /** A refused attribute update, or a book already ordered, shows the server's reason; the screen stays and the cart stays empty. */
    @Test
    fun refusalsShowTheServersReasonAndLeaveTheCartEmpty() {
        val uuid = storeBook()
        ShopServer.state.orders += json("projectUuidList" to listOf(uuid))
        val ordered = addTravelTheme(uuid)
        until("the refusal shown") { message(ordered)?.trim() == "This project has already been purchased." }
        assertEquals(false, ordered.isFinishing)

        val other = storeBook(signIn = false)
        val screen = openScreen(other)
        ShopServer.state.projects.remove(other) // deleted from another device meanwhile
        CatalogueKit.tap(screen, "Travel")
        shadowOf(screen).clickMenuItem(R.id.action_add_to_cart)
        until("the refusal shown") { message(screen) == "Project not found." }
        assertEquals(false, screen.isFinishing)
        assertEquals(emptyList<Any>(), ShopServer.state.carts.values.flatten())
    }

    /** Back closes the screen with RESULT_CANCELED, which lets the editors validate again; an editor's earlier add to cart doesn't close it. */
    @Test
    fun backClosesTheScreenCancelled() {
        val uuid = storeBook()
        val services = ServiceLocator.provideAppRepository(app)
        runBlocking { services.cartRepositoryProvider.get().addToCart(services.userRepositoryProvider.get().getUser()!!, ProjectDao().readModel(uuid)!!, null, null) }
        shadowOf(android.os.Looper.getMainLooper()).idle() // that add to cart ends (its result posted) before the screen opens
        val screen = openScreen(uuid)
        assertEquals(false, screen.isFinishing)
        screen.onBackPressed()
        assertEquals(true, screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    private val screens = ArrayList<ActivityController<SelectUpgradeableComponentActivity>>()

    /** Each screen goes away at the end, as the user leaves it (its view model clears the cart's last result). */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    private fun message(screen: BaseActivity) = runCatching { screen.appDialog?.dialogMessageTextView?.text?.toString() }.getOrNull()

    /** The screen as the slide editor starts it for this stored project, once its themes show. */
    private fun openScreen(uuid: String, voucherCode: String? = null): SelectUpgradeableComponentActivity {
        val intent = SelectUpgradeableComponentActivity.newInstance(app, uuid, voucherCode, null)
        val screen = Robolectric.buildActivity(SelectUpgradeableComponentActivity::class.java, intent).also { screens += it }.setup().get()
        until("the themes shown") { textView(screen.window.decorView, "Travel") != null }
        return screen
    }

    /** Picks the Travel theme and adds the book to the cart. */
    private fun addTravelTheme(uuid: String, voucherCode: String? = null) = openScreen(uuid, voucherCode).also { screen ->
        CatalogueKit.tap(screen, "Travel")
        shadowOf(screen).clickMenuItem(R.id.action_add_to_cart)
    }

    companion object {
        /** Ann's photo book (8x8, whose theme can be upgraded) on the server, with the params it was made with, and in the app's store. */
        fun storeBook(promotionCode: String? = null, signIn: Boolean = true): String {
            if (signIn) EditorJobTest.signInAnn()
            val state = ShopServer.state
            val params = json("blockWorkspace" to null, "coverWorkspace" to null, "workspace" to null, "coverTheme" to null,
                "blockTheme" to null, "theme" to null, "skin" to null)
            val uuid = state.newProject(state.users["ann@example.com"], "PBMY", "Holiday", 2, 21, json("params" to listOf(params)))["id"] as String
            state.projects.getValue(uuid)["attribute_values"] = json("product_config" to "8x8", "theme" to "classic")
            val size = Gson().fromJson("""{"productId":"21","attributeValueId":"8x8","upgradableComponents":["theme"],
                "attributeValues":{"product_config":"8x8","theme":"classic"}}""", ProductSize::class.java)
            ProjectDao().writeModel(Project(uuid, PrintboxProject(uuid, ProductFamily(id = "2", displayName = "Photo Book", productSizes = listOf(size)), "Holiday"))
                .apply { promotionVoucher = promotionCode?.let { PromotionVoucher(voucherCode = it) } })
            return uuid
        }
    }
}
