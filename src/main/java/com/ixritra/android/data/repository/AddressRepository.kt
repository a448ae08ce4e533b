/*
 * Fetches countries through a GraphQL query and maps each one to Country, Store and Currency
 * models. It reads a default country from preferences, loads states and cities through the
 * location API, validates shipping addresses, and lists, creates, updates and deletes a user's
 * addresses. The address calls send a Bearer header built from the user's token and the store held
 * in preferences. Most results come back as ApiResult through the BaseApi helpers, while
 * validation returns an AddressValidationResult.
 */
package com.ixritra.android.data.repository

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixritra.android.GetCountriesQuery
import com.ixritra.android.data.api.AddressApi
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.api.LocationApi
import com.ixritra.android.data.api.ServerUrls
import com.ixritra.android.data.api.ShippingAddressValidationApi
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.City
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.Currency
import com.ixritra.android.data.model.State
import com.ixritra.android.data.model.Store
import com.ixritra.android.data.model.User
import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.model.ValidateAddressResponseBody
import crash.CrashReporter
import logging.Logger
import app.network3.GraphQlRequestBuilder
import app.support.AppPreferences
import app.util2.AppUtils
import app.di3.AddressValidationResult

class AddressRepository(
    val sharedPreferenceManager: AppPreferences,
    val locationApi: LocationApi,
    val serviceClient: GraphQlRequestBuilder,
    val addressApi: AddressApi,
    val validationApi: ShippingAddressValidationApi
)
{
    val addressList = ArrayList<Address>()

    suspend fun getCountries(): ApiResult<List<Country>>{
        val countriesQuery = GetCountriesQuery()
        val response = BaseApi.graphApiCall {  serviceClient.buildRequest("GetCountries").query(countriesQuery) }
        if (response.hasErrors())
            return ApiResult.Failure(AppUtils.buildErrorSummary(response)) // return Failure if total response failed
        val data = response.data
        if (data != null){
            val countryList = ArrayList<Country>()
            // A null country list gives a successful empty list. Each entry's nested store
            // currency id and decimal places are converted to Long.
            data.getCountries?.forEach {
                val currency = Currency().apply {
                    id = it.store.currency.id.toLong()
                    code = it.store.currency.code
                    name = it.store.currency.name
                    symbol = it.store.currency.symbol
                    decimalPlaces = it.store.currency.decimal_places.toLong()
                }

                val store = Store().apply {
                    name = it.store.name
                    code = it.store.code
                    url = it.store.url
                    this.currency = currency
                }
                    val country = Country(it.name, it.cca2, store )
                    countryList.add(country)
                }

            return ApiResult.Success(countryList)
        } else {
            // Reached when the response has no errors and no data, so the failure carries no error
            // summary.
            return ApiResult.Failure()
        }
    }

    /**
     * Returns a country only when both the display name and the code are stored. The country is
     * built without a store, so callers get no currency from it.
     */
    fun getDefaultCountry(): Country?{
        with(sharedPreferenceManager){
            val countryDisplayName = countryDisplayName
            val countryCode = countryCode
            return if (countryDisplayName != null && countryCode != null){
                Country(countryDisplayName, countryCode)
            } else
                null
        }
    }

    suspend fun getStates(countryCode: String): ApiResult<List<State>> {
        return BaseApi.apiCall { locationApi.getStates(countryCode) }
    }

    suspend fun getCities(stateUrl: String): ApiResult<List<City>>{
        // Strips the prefix and the trailing /cities segment to leave the state id. For example,
        // the prefix followed by 42/cities becomes 42. If either part does not match, removePrefix
        // or removeSuffix leaves the string unchanged.
        val stateId = stateUrl.removePrefix(ServerUrls.of("https://shipping.api.prints.example/api/v1/states/"))
            .removeSuffix("/cities")
        return BaseApi.apiCall { locationApi.getCities(stateId) }
    }

    suspend fun validateAddress(validateAddressRequestBody: ValidateAddressRequestBody): AddressValidationResult {
        try {
            val response = validationApi.validateShippingAddress(validateAddressRequestBody)
            if (response.isSuccessful) {
                return AddressValidationResult(true)
            } else {
                // With no error body, the text "null" parses to a JSON null. asJsonObject then
                // throws, which the catch below turns into a false result.
                val errorMessage = response.errorBody()?.string() ?: "null"
                val errorObj = JsonParser.parseString(errorMessage).asJsonObject
                val errorResponse = Gson().fromJson(errorObj, ValidateAddressResponseBody::class.java)
                return if (errorResponse != null)
                    // On a parsed error body, the result carries the server's validation error and
                    // data fields along with false.
                    AddressValidationResult(errorResponse.errors?.validationError, errorResponse.data, false)
                else
                    AddressValidationResult(false)
            }
        } catch (e: Throwable) {
            Logger.log(e.message)
            CrashReporter.getInstance().report(Exception(e.message))
        }
        return AddressValidationResult(false)
    }

    suspend fun getAddressList(user: User): ApiResult<List<Address>> {
        // A null user token throws here, and a null stored store throws inside the call lambda.
        val token = "Bearer ${user.token!!}"
        return BaseApi.apiCall{addressApi.getAddresses(token, sharedPreferenceManager.store!!)}
    }

    suspend fun deleteAddress(address: Address, user: User): ApiResult<Boolean>{
        val token = "Bearer ${user.token!!}"
        return BaseApi.apiCall{addressApi.deleteAddress(token, sharedPreferenceManager.store!!, address.id!!)}
    }

    suspend fun saveAddress(address: Address, user: User): ApiResult<Address>{
        // Sets the user id on the caller's own Address object before it is sent, so the change
        // remains visible after the call.
        address.userId = user.id
        val token = "Bearer ${user.token!!}"
        return BaseApi.apiCall{addressApi.storeAddress(token, sharedPreferenceManager.store!!, address)}
    }

    suspend fun editAddress(address: Address, user: User): ApiResult<Address>{
        address.userId = user.id
        val token = "Bearer ${user.token!!}"
        // The address must already have an id, because an unsaved address fails the !! check.
        return BaseApi.apiCall{addressApi.updateAddress(token, sharedPreferenceManager.store!!,  address.id!!,  address)}
    }
}
