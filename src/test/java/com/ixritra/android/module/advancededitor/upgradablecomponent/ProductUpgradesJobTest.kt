package com.ixritra.android.module.advancededitor.upgradablecomponent

import android.content.Intent
import app.di.ServiceLocator
import app.di2.AppComponent
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 7: the upgrades of one cart item; leaving the screen upgrades the item in the cart. */
@RunWith(RobolectricTestRunner::class)
class ProductUpgradesJobTest {
    @Test
    fun leavingWithAnotherPaperUpgradesTheCartItem() {
        val app = RuntimeEnvironment.getApplication()
        val user = CommerceTestKit.signInWithCart("Wall art")
        val services = ServiceLocator.provideAppRepository(app) as AppComponent
        runBlocking { services.cartRepositoryProvider.get().getCartFromApi(user, "PBMY") }
        // The upgrades picked for the item: lustre paper
        services.upgradeableComponentRepositoryProvider.get().components.add(UpgradeableComponent(name = "paper").apply {
            attributes = listOf(UpgradeableComponentAttributes(value = "lustre").apply { isSelected = true })
        })
        val item = ShopServer.state.carts.values.flatten().single()
        val intent = Intent(app, ProductUpgradesActivity::class.java).putExtra("extra_cart_item_hash_key", item["hash_key"] as String)
        val screen = Robolectric.buildActivity(ProductUpgradesActivity::class.java, intent).setup().get()

        screen.onBackPressed()
        until("the screen closed") { screen.isFinishing }
        assertEquals(-1, shadowOf(screen).resultCode)
        val project = ShopServer.state.projects[item["project_uuid"]]!!
        assertEquals("lustre", (project["attribute_values"] as Map<*, *>)["paper"])
    }
}
