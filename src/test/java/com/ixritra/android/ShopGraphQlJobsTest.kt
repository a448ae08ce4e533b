package com.ixritra.android

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ixritra.android.data.api.JsonCustomTypeAdapter
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.type.CustomType
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's own GraphQL operations against the stand-in shop server, as the app's client sends them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopGraphQlJobsTest {

    private lateinit var client: ApolloClient

    @Before
    fun startShop() {
        ShopServer.start()
        ShopServer.reset()
        client = ApolloClient.builder()
            .serverUrl(ServerUrls.of("https://api-mob.shop.example/graphql").toHttpUrl())
            .addCustomTypeAdapter(CustomType.JSON, JsonCustomTypeAdapter())
            .build()
    }

    @Test
    fun countriesComeWithTheirStoreAndCurrency() = runBlocking {
        val countries = (client.query(GetCountriesQuery()).await().data as GetCountriesQuery.Data).getCountries!!
        val singapore = countries.single { it.cca2 == "SG" }
        assertEquals("PBSG", singapore.store.code)
        assertEquals("SGD", singapore.store.currency.code)
    }

    /** A signed-in user with a photo-prints project of their own (sign-up and project creation aren't in the build yet). */
    private fun signedInWithProject(): Pair<String, String> {
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "store" to "PBMY", "country_code" to "MY")
        val project = state.newProject(state.users["ann@example.com"], "PBMY", "Holiday", 1, null, emptyMap<String, Any>())
        return state.newToken("ann@example.com") to project["id"] as String
    }

    @Test
    fun cartTakesAProjectChangesItsQuantityAndDropsIt() = runBlocking {
        val state = ShopServer.state
        val (token, projectId) = signedInWithProject()
        val project = state.projects.getValue(projectId)

        val added = (client.mutate(AddToCartMutation(token, project["id"] as String, Input.absent(), Input.absent()))
            .await().data as AddToCartMutation.Data).addToCart!!
        val hashKey = added.cart_items!!.single()!!.hash_key!!
        assertEquals(1, added.total_quantity)

        val updated = client.mutate(UpdateCartItemMutation(3, token, "PBMY", hashKey)).await().data!!.updateCartItem!!
        assertEquals(3, updated.cart_items!!.single().quantity)
        assertEquals(1.5, updated.subtotal_with_discount!!, 1e-9)
        assertEquals(3, state.carts["ann@example.com"]!!.single()["quantity"])

        val removed = client.mutate(RemoveCartItemMutation(token, "PBMY", listOf(hashKey))).await()
        assertNotNull(removed.data!!.removeCartItem)
        assertTrue(state.carts["ann@example.com"]!!.isEmpty())
    }

    @Test
    fun renamedProjectIsReadBackUnderItsNewName() = runBlocking {
        val (token, projectId) = signedInWithProject()
        client.mutate(UpdateProjectNameMutation(token, "PBMY", projectId, "Bali 2026")).await()
        val project = (client.query(GetProjectQuery(token, "PBMY", projectId)).await().data as GetProjectQuery.Data).getProject!!
        assertEquals("Bali 2026", project.name)
        assertEquals(1, project.product_family_id)
        assertTrue(client.query(GetProjectQuery(token, "PBMY", "no-such-project")).await().hasErrors())
    }

    @Test
    fun collectedVoucherIsHeldByTheUser() = runBlocking {
        val (token, _) = signedInWithProject()
        val voucher = (client.mutate(CollectVoucherMutation(token, 1)).await().data as CollectVoucherMutation.CollectVoucherData).collectVoucher!!
        assertEquals("WELCOME10", voucher.voucher_code)
        assertEquals("WELCOME10", ShopServer.state.vouchers["ann@example.com"]!!.single()["voucher_code"])
        assertTrue(client.mutate(CollectVoucherMutation("not-a-token", 1)).await().hasErrors())
    }

    @Test
    fun changingCountryMovesTheUserToThatCountrysStore() = runBlocking {
        val (token, _) = signedInWithProject()
        val user = client.mutate(UpdateCountryCodeMutation(token, "SG")).await().data!!.updateUser!!
        assertEquals("PBSG", user.store)
        assertEquals("SGD", user.store_currency.code)
    }
}
