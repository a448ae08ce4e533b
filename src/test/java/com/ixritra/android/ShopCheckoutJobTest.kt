package com.ixritra.android

import android.app.Application
import com.ixritra.android.data.api.AddressApi
import com.ixritra.android.data.api.CheckoutService
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.stubs.ShopServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Checkout through the app's own REST interfaces: address, order, the payment page, the order's status. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopCheckoutJobTest {

    @Test
    fun orderIsUnpaidUntilPaymentIsMadeThenLeavesTheCart() = runBlocking {
        ShopServer.start()
        ShopServer.reset()
        val state = ShopServer.state
        state.users["ann@example.com"] = mutableMapOf("id" to "7", "email" to "ann@example.com", "store" to "PBMY")
        val auth = "Bearer " + state.newToken("ann@example.com")
        val project = state.newProject(state.users["ann@example.com"], "PBMY", "Holiday", 1, null, emptyMap<String, Any>())
        state.addToCart("ann@example.com", project["id"] as String, null)
        val retrofit = Retrofit.Builder().baseUrl(ServerUrls.of("https://api.shop.example"))
            .addConverterFactory(GsonConverterFactory.create()).build()
        val addresses = retrofit.create(AddressApi::class.java)
        val checkout = retrofit.create(CheckoutService::class.java)

        val address = addresses.storeAddress(auth, "PBMY", Address(firstName = "Ann", street1 = "1 Jalan", countryCode = "MY",
            isDefaultDelivery = true)).body()!!.data!!
        assertEquals("Ann", addresses.getAddresses(auth, "PBMY").body()!!.data!!.single().firstName)

        val id = address.id!!.toInt()
        val action = checkout.submitOrder(auth, "PBMY", SubmitOrderRequestBody("PBMY", id, id, "standard", "card", null, false, null, 0.5))
            .body()!!.data!!
        assertEquals(PaymentAction.ACTION_REDIRECT, action.action)
        val orderId = action.order!!.id!!
        val browser = OkHttpClient()
        val page = { browser.newCall(Request.Builder().url(action.paymentUrl!!).build()).execute().use { it.request.url.encodedPath } }
        assertEquals("/cart/checkout/fail", page())
        assertEquals("pending", checkout.getOrderStatus(auth, orderId).body()!!.data!!.status)
        assertFalse(state.carts["ann@example.com"]!!.isEmpty())

        ShopServer.setPaid(orderId)
        assertEquals("/cart/checkout/success", page())
        assertEquals("paid", checkout.getOrderStatus(auth, orderId).body()!!.data!!.status)
        assertTrue(state.carts["ann@example.com"]!!.isEmpty())
    }
}
