/*
 * Connects the data layer to its backends: it builds Apollo clients for GraphQL requests, and its
 * companion turns Retrofit and Apollo calls into results callers can branch on without catching
 * exceptions. For REST, apiCall maps the response to Success, Failure or Loading, reading error
 * bodies through ErrorDeserializer, whose collectErrors and joinMessages flatten nested error JSON
 * into one newline-separated message. For GraphQL, graphApiCall turns a failed await into a
 * response holding one error. Failures on both paths are reported to Crashlytics with the API name
 * as a custom key.
 */
package com.ixritra.android.data.api

import logging.Logger

import com.ixritra.android.util.safeLet

import android.content.Context
import android.net.Uri
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error as ApiError
import com.apollographql.apollo.api.Response as ApiResponse
import com.apollographql.apollo.coroutines.await
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.ixritra.android.data.api.client.GraphQlClient
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.type.CustomType
import com.ixritra.android.util.LocaleManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import retrofit2.Response as NetworkResponse
import java.lang.reflect.Type

@Suppress("UnstableApiUsage")
abstract class BaseApi(val context: Context) {
    open val baseUrl = ServerUrls.of("https://api.shop.example")

    /**
     * Creates a new Apollo client on every call, with the platform, app version, current store and
     * operation name as query parameters; a store missing from shared preferences is sent as an
     * empty value. Authenticator.NONE makes a 401 come back to the caller instead of being retried
     * with new credentials.
     */
    protected fun buildGraphQlRequest(operation: String?): ApolloClient {
        val httpClientBuilder = GraphQlClient.getInstance(context)

        val url = Uri.parse(ServerUrls.of("https://api-mob.shop.example/graphql")).buildUpon()
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("version", "2.116.1")
            .appendQueryParameter("store", httpClientBuilder.sharedPreferenceManager.store ?: "")
            .appendQueryParameter("operation", operation)
            .build().toString()

        val b = ApolloClient.builder()
        b.serverUrl(url.toHttpUrl())
        b.addCustomTypeAdapter(CustomType.JSON, JsonCustomTypeAdapter())
        val builder: OkHttpClient.Builder = httpClientBuilder.httpClientBuilder
        builder.authenticator(Authenticator.NONE)
        b.okHttpClient(builder.build())
        return b.build()
    }

    /**
     * Always produces an unsuccessful response: the "errors" member is flattened by collectErrors
     * and kept only when not blank. Any exception, such as a body that is not a JSON object, gives
     * a plain unsuccessful response with no errors.
     */
    class ErrorDeserializer : JsonDeserializer<RestApiResponse<Any>> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): RestApiResponse<Any> {
            return try {
                val errors = json.asJsonObject.get("errors")

                val errorMessage = collectErrors("", errors)

                if (errorMessage.isNotBlank()) {
                    RestApiResponse(
                        false,
                        errors = errorMessage
                    )
                } else {
                    RestApiResponse(
                        false
                    )
                }
            } catch (e: Exception) {
                Logger.d("Failed to parse Error Response")
                e.printStackTrace()
                RestApiResponse(
                    false
                )
            }
        }
    }

    companion object {
        fun getLocale(): String {
            return LocaleManager.getLanguageCode2()
        }

        /**
         * A thrown call becomes a Failure that keeps the throwable and is recorded. A 2xx response
         * with a body becomes a Failure with the body's errors and HTTP code when errors is set,
         * otherwise a Success with data cast unchecked to T. A 2xx response without a body becomes
         * Loading, and any other status is read from its error body.
         */
        suspend fun <T> apiCall(call: suspend() -> NetworkResponse<RestApiResponse<T>>): ApiResult<T> {
            val networkResponse = try {
                call()
            } catch (throwable: Throwable) {
                Logger.e(throwable.message)

                FirebaseCrashlytics.getInstance().recordException(Exception(throwable.message))

                return ApiResult.Failure(throwable.message, rawException = throwable)
            }
            val raw = networkResponse.raw()

            if (networkResponse.isSuccessful) {
                if (networkResponse.body() != null)
                    return if (networkResponse.body()?.errors != null)
                        ApiResult.Failure(networkResponse.body()?.errors, raw.code)
                    else
                        ApiResult.Success(networkResponse.body()?.data as T)
                else
                    return ApiResult.Loading
            } else {
                //Error Handling. Deserialize json body
                val stringBody = networkResponse.errorBody()?.string() ?: "null"
                // A body that is not a JSON object ends in the catch branch: a missing error body
                // becomes the text "null", which parses to a JSON null, so asJsonObject throws and
                // the result is a Failure carrying "null".
                return try {
                    val gson = GsonBuilder()
                        .registerTypeAdapter(
                            RestApiResponse::class.java,
                            ErrorDeserializer()
                        )
                        .create()
                    val json = JsonParser.parseString(stringBody).asJsonObject
                    Logger.w(json.toString())
                    // errors is null here when the deserializer found only blank messages, so the
                    // Failure then carries just the HTTP code.
                    ApiResult.Failure(
                        gson.fromJson(json, RestApiResponse::class.java).errors,
                        raw.code
                    )
                } catch (exception: Exception) {
                    val url = raw.networkResponse?.request?.url?.toString()
                    Logger.e(
                        exception,
                        "Failed to deserialize error body string. \nUrl: $url\nError returned: $stringBody"
                    )

                    if (url != null) {
                        logApiException(Exception(url, Throwable(stringBody)), url)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(Exception(stringBody))
                    }

                    if (stringBody.isNotEmpty()) {
                        ApiResult.Failure(stringBody)
                    } else {
                        ApiResult.Loading
                    }
                }
            }
        }

        /**
         * call() runs outside the try, so an exception while building the call reaches the caller;
         * only a failed await is logged, reported and turned into a response for the same
         * operation holding one error, whose message defaults to "Error".
         */
        suspend fun <T> graphApiCall(call: () -> ApolloCall<T>): ApiResponse<T> {
            val apolloCall = call()

            return try {
                apolloCall.await()
            } catch (throwable: Throwable) {
                Logger.e(
                    throwable,
                    throwable.message ?: apolloCall.operation().name().name() + " Failed"
                )
                safeLet(
                    apolloCall.operation().name().name (),
                    throwable
                ) { endpoint, throwable ->
                    logApiException(
                        Exception(
                            "$endpoint API call failed: ${throwable.message}"
                        ),
                        endpoint,
                        throwable,
                    )
                }

                ApiResponse.builder<T>(apolloCall.operation()).errors(
                    listOf(
                        ApiError(
                            message = throwable.message ?: "Error",
                            locations = emptyList(),
                            customAttributes = emptyMap()
                        )
                    )
                ).build()
            }
        }

        /**
         * The api_function key and the log lines for the cause and the throwable are set before e
         * is recorded, so they are written ahead of the report they go with.
         */
        fun logApiException(e: Exception, apiName: String, apiException: Throwable) {
            FirebaseCrashlytics.getInstance().setCustomKey("api_function", apiName)

            apiException.cause?.let { cause ->
                FirebaseCrashlytics.getInstance()
                    .log("${cause.message} \n${cause.stackTrace.joinToString()}")
            }

            FirebaseCrashlytics.getInstance().log("${apiException.message} \n${apiException.stackTrace.joinToString()}")

            FirebaseCrashlytics.getInstance().recordException(e)
        }

        /**
         * Variant without a throwable: sets only the api_function key before recording e.
         */
        private fun logApiException(e: Exception, apiName: String) {
            FirebaseCrashlytics.getInstance().setCustomKey("api_function", apiName)
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Walks the error JSON and joins every primitive value into the message
        fun collectErrors(error: String, item: JsonElement?): String {
            // Each recursive call receives the messages gathered so far and returns them plus its
            // own, and joinMessages drops blank lines and repeats, so earlier lines are not
            // doubled. For example {"email":["taken"],"name":"blank"} yields "taken\nblank"; a
            // repeated "taken" appears once; null, JsonNull or an empty object returns error
            // unchanged.
            var messages = error
            when (item) {
                is JsonObject -> {

                    item.keySet().forEach { key ->
                        messages = messages.joinMessages(collectErrors(messages, item[key]))
                    }
                }
                is JsonArray -> {
                    item.forEach { value ->
                        messages = messages.joinMessages(collectErrors(messages, value))
                    }
                }
                is JsonPrimitive -> {
                    messages =
                        messages.joinMessages(item.asString)
                }
            }

            return messages
        }
    }
}

/** Joins two error messages one to a line, each message once; an empty side adds nothing. */
internal fun String.joinMessages(other: String): String =
    (lines() + other.lines()).filter { it.isNotEmpty() }.distinct().joinToString("\n")
