package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.ixritra.android.GetCountriesQuery
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.Currency
import com.ixritra.android.data.model.Store
import p.k.d.a.c
import logging.Logger

/**
 * Maps each country in the GetCountriesQuery result to a Country with its Store and Currency.
 */
class ShippingApiGetCountryListCallback(private val api: ShippingApi,
                                        private val query: GetCountriesQuery,
                                        private val callback: (error: String?, countries: List<Country>?) -> Unit)
                                        : ApolloCall.Callback<GetCountriesQuery.Data?>() {

    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: " failed")
        safeLet(query.name().name(), e) { endpoint: String, throwable: ApolloException ->
            api.logApiError(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Only e.cause is passed to c.y1. Without a cause, both error and countries are null.
        callback(if (e.cause == null) null else c.y1(e.cause!!, api.context), null)
    }

    override fun onResponse(response: Response<GetCountriesQuery.Data?>) {
        // GraphQL errors arrive as a normal response, so they are checked before the data.
        if (response.hasErrors()) {
            callback(c.o1(response), null)
        } else {
            // Null data gives (null, null). A null countries field gives an empty list instead.
            response.data?.let {
                val countries = mutableListOf<Country>()
                it.countries?.forEach { c ->
                    val currency = Currency()
                    // id and decimalPlaces are converted to Long for the model.
                    currency.id = c.store.currency.id.toLong()
                    currency.code = c.store.currency.code
                    currency.name = c.store.currency.name
                    currency.symbol = c.store.currency.symbol
                    currency.decimalPlaces = c.store.currency.decimalPlaces.toLong()
                    val store = Store()
                    store.name = c.store.name
                    store.code = c.store.code
                    store.url = c.store.url
                    store.currency = currency
                    countries.add(Country(c.code, c.name, store))
                }
                callback(null, countries)
            } ?: callback(null, null)
        }
    }
}
