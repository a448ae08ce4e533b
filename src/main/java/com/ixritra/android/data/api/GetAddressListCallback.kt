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
 * 1. Returns a List of Address objects on success
 * 2. Calls a user-defined callback with either:
 *      The error (String) as first param and null as second param if it fails OR
 *      No error (null) as first param and the list of addresses (List<Address>) if it succeeds
 */
class GetAddressListCallback(
		private val api: AddressApi, private val callback: (error: String?, addresses: List<Address>?) -> Unit
) : Callback<RestApiResponse<List<Address>>> {

	override fun onResponse(call: Call<RestApiResponse<List<Address>>>?, response: Response<RestApiResponse<List<Address>>>?) {

		// The error body can be read only once, so it is read here and the same string is reused
		// for parsing, logging and the fallback message.
		val errorBodyString = response?.errorBody()?.string()
		when {
			// No response at all
			response == null -> {
				// Callback with no error or addresses
				callback(null, null)
			}
			response.isSuccessful -> {
				val body = response.body()
				when {
					body != null -> {
						// Even a 2xx body may hold errors; they take precedence and data is
						// ignored.
						val errorMessage = body.errors
						if (errorMessage != null) {
							callback(errorMessage, null)
						} else {
							// data may be an empty list or null; both arrive with a null error.
							callback(null, body.data)
						}
					}
					else -> {
						// Callback with no error or addresses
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
					// Non-object JSON or non-JSON text, such as an HTML error page, throws here
					// and is handled in the catch.
					val json = JsonParser().parse(errorBodyString).asJsonObject
					Logger.log(json.toString())
					val restApiResponse = gson.fromJson(json, RestApiResponse::class.java)
					val errorMessage: String? = restApiResponse.errors
					callback(errorMessage, null)

				} catch (e: Exception) {
					// Record that we couldn't deserialize the error body string
					val url = response.raw().request.url.toString()
					Logger.logError(e, "Failed to deserialize error body string. \n"
							+ "Url: $url\n"
							+ "Error returned: $errorBodyString")

					// The url comes from the request that produced this response, so the
					// endpoint is reported along with the body.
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
							// Callback with no error or addresses
							callback(null, null)
						}
					}
				}

			}
			// Error body is null: return an error anyway, but set it to null
			else -> {
				// Callback with no error or addresses
				callback(null, null)
			}
		}
	}

	override fun onFailure(call: Call<RestApiResponse<List<Address>>>?, t: Throwable?) {
		val errorMessage = t?.message ?: "Error getting address list"
		Logger.logError(t, errorMessage)
		// Record more info about the error
		safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint: String, throwable: Throwable ->
			BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
		}
		// A null t gives the caller (null, null) although the call failed.
		val errorString = t?.let { AppUtils.getErrorMessage(api.context, it) }
		callback(errorString, null)
	}

}
