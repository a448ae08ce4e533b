/*
 * Turns a submit-order request into an (errors, PaymentAction) callback. A null call, throwable or
 * response is tolerated: a null response gives (null, null) and a null throwable a null error. A
 * successful body yields its errors before its data. An error body goes through
 * BaseApi.ErrorDeserializer; on parse failure the raw text is reported to Crashlytics and used as
 * the error.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.RestApiResponse
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitOrderCallback(private val checkoutApi: CheckoutApi,
                          private val callback: (errors: String?, data: PaymentAction?) -> Unit) :
    Callback<RestApiResponse<PaymentAction>> {

  override fun onFailure(call: Call<RestApiResponse<PaymentAction>>?, t: Throwable?) {
    Logger.error(t, t?.message ?: "Error in submitOrder API")
      safeLet(call?.let { it.request().url.encodedPath }, t) { endpoint, throwable ->
          BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
    }

    callback(t?.toApiError(checkoutApi.errorMessages), null)
  }

  override fun onResponse(call: Call<RestApiResponse<PaymentAction>>?,
                          response: Response<RestApiResponse<PaymentAction>>?) {
    // Read before the null check and before branching, because the body stream can be consumed
    // only once.
    val errorBodyString = response?.errorBody()?.string()
    if (response == null) {
      callback(null, null)
      return
    }
    if (response.isSuccessful) {
      val body = response.body()
      if (body != null) {
        // Since callback returns Unit, the elvis runs only when errors is null.
        body.errors?.let {
          callback(it, null)
        } ?: callback(null, body.data)
      } else {
        callback(null, null)
      }
    } else if (errorBodyString != null) {
      try {
          val gsonErrorParser = GsonBuilder()
              .registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer())
              .create()
          // A body that is not a JSON object throws here and is handled by the catch block.
          val jsonBody = JsonParser.parseString(errorBodyString).asJsonObject
          Logger.debug(jsonBody.toString())
          callback(gsonErrorParser.fromJson(jsonBody, RestApiResponse::class.java).errors, null)
      } catch (e: Exception) {
          val urlString = response.raw().networkResponse?.request?.url?.toString()
          Logger.error(e, "Failed to deserialize error body string. \nUrl: $urlString\nError returned: $errorBodyString")
          // When the URL is known, it becomes the exception message and the api_function key, with
          // the body text as the cause.
          if (urlString != null) {
              val exception = Exception(urlString, Throwable(errorBodyString))
              FirebaseCrashlytics.getInstance().setCustomKey("api_function", urlString)
              FirebaseCrashlytics.getInstance().recordException(exception)
          } else {
              FirebaseCrashlytics.getInstance().recordException(Exception(errorBodyString))
          }

          // An empty body gives (null, null) instead of an empty error string.
          if (errorBodyString.isNotEmpty()) {
              callback(errorBodyString, null)
          } else {
              callback(null, null)
          }
      }
    } else {
      callback(null, null)
    }
  }
}
