/*
 * Feeds raw GraphQL response bytes to GetCountriesQuery.parse and checks the typed result: the
 * nested country, store and currency objects, a null country list, and a required field sent as
 * null. The country helper builds one country's JSON, so each test changes only the store name.
 */
package com.ixritra.android

import android.app.Application
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetCountriesQueryTest {

    /**
     * storeName is spliced in as raw JSON, so a quoted value such as "SG store" gives a JSON
     * string and the bare word null gives a JSON null.
     */
    private fun country(storeName: String) = """{"__typename":"Country","name":"Singapore","cca2":"SG",
        "store":{"__typename":"Store","name":$storeName,"code":"sg","url":"https://sg.example",
        "currency":{"__typename":"Currency","id":7,"code":"SGD","name":"Singapore Dollar","symbol":"S$","decimal_places":2}}}"""

    @Test
    fun parsesCountriesWithTheirStoreAndCurrency() {
        val response = GetCountriesQuery().parse("""{"data":{"getCountries":[${country("\"SG store\"")}]}}""".encodeUtf8())
        val country = (response.data as GetCountriesQuery.Data).getCountries!!.single()
        assertEquals("Singapore", country.name)
        assertEquals("SG", country.cca2)
        assertEquals("SG store", country.store.name)
        assertEquals("https://sg.example", country.store.url)
        assertEquals(GetCountriesQuery.Currency("Currency", 7, "SGD", "Singapore Dollar", "S$", 2), country.store.currency)
        // A null getCountries stays a null list, not an empty one.
        assertNull((GetCountriesQuery().parse("""{"data":{"getCountries":null}}""".encodeUtf8()).data as GetCountriesQuery.Data).getCountries)
    }

    @Test
    fun aMissingRequiredFieldFailsTheParse() {
        // runCatching keeps the exception instead of ending the test, because a null store.name
        // must make parse throw.
        val failure = runCatching { GetCountriesQuery().parse("""{"data":{"getCountries":[${country("null")}]}}""".encodeUtf8()) }
        // The message is the caught exception, or "null" if parse returned normally.
        assertTrue(failure.exceptionOrNull().toString(), failure.isFailure)
    }
}
