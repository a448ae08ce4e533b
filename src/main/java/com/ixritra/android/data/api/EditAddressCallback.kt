package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.RestApiResponse
import p.e.a.a.IntentHelper
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback which:
 * 1. Returns an Address object on success
 * 2. Calls a user-defined callback with either:
 *      The error (String) as first param and null as second param if it fails OR
 *      No error (null) as first param and the edited address (Address) if it succeeds
 */
class EditAddressCallback(
		private val api: AddressApi,
		private val callback: (error: String?, address: Address?) -> Unit
) : Callback<RestApiResponse<Address>> {

	override fun onResponse(call: Call<RestApiResponse<Address>>?, response: Response<RestApiResponse<Address>>?) {

		// The error body can be consumed only once, so it is read before branching and reused for
		// parsing, logging and the fallback text.
		val errorBodyString = response?.errorBody()?.string()
		when {
			// No response at all
			response == null -> {
				// Callback with no error or address
				callback(null, null)
			}
			response.isSuccessful -> {
				val body = response.body()
				when {
					body != null -> {
						// Errors in a 2xx body override data, which is then discarded.
						val errorMessage = body.errors
						if (errorMessage != null) {
							callback(errorMessage, null)
						} else {
							// The caller gets the address as the server returned it, not the one
							// passed in; it may be null.
							callback(null, body.data)
						}
					}
					else -> {
						// Callback with no error or address
						callback(null, null)
					}
				}
			}
			errorBodyString != null -> {

				// Get error message from error body string
				try {
					val gson = GsonBuilder().apply {
						registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
					}.create()
					// asJsonObject throws on anything but a JSON object, such as an HTML page or
					// array, which lands in the catch.
					val json = JsonParser().parse(errorBodyString).asJsonObject
					Logger.log(json.toString())
					val restApiResponse = gson.fromJson(json, RestApiResponse::class.java)
					val errorMessage: String? = restApiResponse.errors
					callback(errorMessage, null)

				} catch (e: Exception) {
					// Record that we couldn't deserialize the error body string
					val url: String? = response.raw().request.url.toString()
					Logger.logError(e, "Failed to deserialize error body string. \n"
							+ "Url: $url\n"
							+ "Error returned: $errorBodyString")

					// If url is null the body is reported alone.
					if (url != null) {
						IntentHelper.recordError(
								p.k.e.l.e.a().a,
								"api_function",
								url,
								Exception(url, Throwable(errorBodyString))
						)
					} else {
						val exception = Exception(errorBodyString)
						p.k.e.l.e.a().c(exception)
					}

					when {
						// Error body isn't null or empty
						errorBodyString.isNotEmpty() -> {
							callback(errorBodyString, null)
						}
						// Error body is empty: return an error anyway, but set it to null
						else -> {
							// Callback with no error or address
							callback(null, null)
						}
					}
				}

			}
			// Error body is null: return an error anyway, but set it to null
			else -> {
				// Callback with no error or address
				callback(null, null)
			}
		}
	}

	override fun onFailure(call: Call<RestApiResponse<Address>>?, t: Throwable?) {
		val errorMessage = t?.message ?: "Error editing address"
		Logger.logError(t, errorMessage)
		// Record more info about the error
		safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint: String, throwable: Throwable ->
			BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
		}
		// When t is null the caller receives (null, null) despite the failure.
		val errorString = t?.let { AppUtils.getErrorMessage(api.context, it) }
		callback(errorString, null)
	}

}
