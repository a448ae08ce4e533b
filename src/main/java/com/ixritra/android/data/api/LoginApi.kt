/*
 * Groups the login network calls: a Retrofit service for social login, account revoke and password
 * reset, plus a GraphQL user query built through BaseApi. checkIsAccountUnlinked enqueues the
 * authenticate call and resolves it inline, using the same rules as the separate callback classes:
 * server errors, a decoded error body or the raw error text become the message. getUser hands the
 * Apollo response back unchanged. In both methods each path invokes the callback once, and the
 * result is null whenever a message is given. The body classes map Kotlin fields to the snake_case
 * names in @SerializedName.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import android.content.Context
import com.ixritra.android.data.api.client.RestClient
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response as ApolloResponse
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.ixritra.android.GetUserQuery
import com.ixritra.android.data.model.RestApiResponse
import com.ixritra.android.data.model.SocialMediaLoginSignUpResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

class LoginApi(context: Context) : BaseApi(context) {

    /**
     * Built on the first read of restApi, so constructing LoginApi does no client setup.
     * serializeNulls makes a null countryCode go out as an explicit JSON null instead of being
     * dropped from the body.
     */
    private val restApiLazy = lazy {
        val gson = GsonBuilder().serializeNulls().create()

        RestClient.getInstance(context).createService(AccountApiService::class.java, gson, baseUrl)
    }

    val restApi: AccountApiService
        get() = restApiLazy.value

    /**
     * Posts the social login authenticate request and reports the outcome through callback. For
     * example, checkHasUnlinkedAccount = true with authToken "abc" sends
     * check_has_unlinked_account = 1 and the header "Authorization: Bearer abc".
     */
    fun checkIsAccountUnlinked(
        checkHasUnlinkedAccount: Boolean,
        socialMedia: String,
        accessToken: String,
        tokenExpiresAt: Long,
        countryCode: String?,
        storeCode: String,
        authToken: String?,
        callback: (errorMessage: String?, result: SocialMediaLoginSignUpResponse?) -> Unit
    ) {
        val checkHasUnlinkedAccountInt = if (checkHasUnlinkedAccount) 1 else 0
        val body = LoginSignUpBody(
            checkHasUnlinkedAccountInt,
            accessToken,
            tokenExpiresAt,
            countryCode
        )

        // A null token leaves the header value null, and Retrofit then leaves the Authorization
        // header out of the request.
        val bearerToken = if (authToken != null) "Bearer $authToken" else null

        restApi.authenticate(bearerToken, socialMedia, storeCode, body).enqueue(object : Callback<RestApiResponse<SocialMediaLoginSignUpResponse>> {
            override fun onResponse(call: Call<RestApiResponse<SocialMediaLoginSignUpResponse>>, response: Response<RestApiResponse<SocialMediaLoginSignUpResponse>>) {
                // Read before the success check; Retrofit only provides an error body on non-2xx
                // replies.
                val errorText = response.errorBody()?.string()
                if (response.isSuccessful) {
                    val successResponse = response.body()
                    if (successResponse != null) {
                        // Errors inside a 2xx body take precedence over data.
                        if (successResponse.errors != null) {
                            callback.invoke(successResponse.errors, null)
                        } else {
                            callback.invoke(null, successResponse.data)
                        }
                    } else {
                        callback.invoke(null, null)
                    }
                } else {
                    if (errorText != null) {
                        try {
                            val gson = GsonBuilder().registerTypeAdapter(RestApiResponse::class.java, BaseApi.ErrorDeserializer()).create()
                            // Throws for text that is not a JSON object, which routes control to
                            // the catch block.
                            val jsonObject = JsonParser.parseString(errorText).asJsonObject
                            Logger.log(jsonObject.toString())
                            val errorResponse = gson.fromJson(jsonObject, RestApiResponse::class.java)
                            callback.invoke(errorResponse.errors, null)
                        } catch (ex: Exception) {
                            // Null when the reply did not come from the network, so the
                            // Crashlytics report then carries only the body text.
                            val requestUrl = response.raw().networkResponse?.request?.url?.toString()
                            Logger.logError(ex, "Failed to deserialize error body string. \nUrl: $requestUrl\nError returned: $errorText")
                            if (requestUrl != null) {
                                FirebaseCrashlytics.getInstance().apply {
                                    setCustomKey("api_function", requestUrl)
                                    recordException(Exception(requestUrl, Throwable(errorText)))
                                }
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(Exception(errorText))
                            }
                            // An empty body yields (null, null), the same as a 2xx reply without a
                            // body.
                            if (errorText.isNotEmpty()) {
                                callback.invoke(errorText, null)
                            } else {
                                callback.invoke(null, null)
                            }
                        }
                    } else {
                        callback.invoke(null, null)
                    }
                }
            }

            override fun onFailure(call: Call<RestApiResponse<SocialMediaLoginSignUpResponse>>, t: Throwable) {
                Logger.logError(t, t.message ?: "Error connecting user")
                safeLet(call.request().url.encodedPath, t) { endpoint, throwable ->
                    logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                }
                // On a transport failure the result is always null, and the message comes from
                // AppUtils using this API's context.
                callback.invoke(AppUtils.getErrorMessage(context, t), null)
            }
        })
    }

    /**
     * Runs GetUserQuery for userEmail, wrapping the optional authorization value as an Apollo
     * Input. Any response, including one that carries GraphQL errors, is passed through with a
     * null message. Only a transport failure produces a message, and that message is null when the
     * exception has no cause.
     */
    fun getUser(
        authorization: String?,
        userEmail: String,
        callbackResult: (apolloErrorMessageString: String?, result: ApolloResponse<GetUserQuery.Data>?) -> Unit
    ) {
        val request = GetUserQuery(
            authorization.toInput(),
            userEmail,
        )
        buildGraphQlRequest(GetUserQuery.OPERATION_NAME.name()).query(request).enqueue(object : ApolloCall.Callback<GetUserQuery.Data>() {
            override fun onResponse(response: ApolloResponse<GetUserQuery.Data>) {
                callbackResult.invoke(null, response)
            }

            override fun onFailure(apolloException: ApolloException) {
                Logger.logError(apolloException, apolloException.message ?: "getUser failed")
                // The query's operation name labels the failure in BaseApi.logApiException.
                safeLet(request.name().name(), apolloException) { endpoint, throwable ->
                    logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
                }
                callbackResult.invoke(apolloException.cause?.let { AppUtils.getErrorMessage(context, it) }, null)
            }
        })
    }

    /**
     * Retrofit description of the account endpoints. storeCode and socialMedia fill the path
     * segments, so each call targets one store and one provider name.
     */
    interface AccountApiService {

        @Headers("Cache-Control: no-cache", "Content-Type: application/json")
        @POST("/api/v1/{storeCode}/sociallogin/{socialMedia}/authenticate")
        fun authenticate(
            @Header("Authorization") authToken: String?,
            @Path("socialMedia") socialMedia: String,
            @Path("storeCode") storeCode: String,
            @Body body: LoginSignUpBody
        ): Call<RestApiResponse<SocialMediaLoginSignUpResponse>>

        /**
         * Its Call type matches DisconnectSocialMediaAccountCallback. authToken is non-null here,
         * so a revoke always sends an Authorization header.
         */
        @Headers("Cache-Control: no-cache", "Content-Type: application/json")
        @DELETE("/api/v1/{storeCode}/sociallogin/{socialMedia}/revoke")
        fun revokeSocialMediaAccount(
            @Header("Authorization") authToken: String,
            @Path("socialMedia") socialMedia: String,
            @Path("storeCode") storeCode: String,
        ): Call<RestApiResponse<DisconnectBody>>

        /**
         * Unlike the other two endpoints it declares no fixed headers; its Call type matches
         * ResetPasswordCallback.
         */
        @POST("/api/v1/{storeCode}/{languageCode}/forgotpassword")
        fun requestPasswordReset(
            @Path("storeCode") storeCode: String,
            @Path("languageCode") languageCode: String,
            @Body body: ResetPasswordBody
        ): Call<RestApiResponse<String>>
    }


    data class DisconnectBody(
        @SerializedName("success")
        var success: Boolean,
    )

    /**
     * Sent through the serializeNulls Gson, so all four keys are present in every request body,
     * even when countryCode is null.
     */
    data class LoginSignUpBody(
        @SerializedName("check_has_unlinked_account")
        val checkUnlinkedAccount: Int,
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("token_expires_at")
        val tokenExpiresAt: Long,
        @SerializedName("country_code")
        val countryCode: String?,
    )

    data class ResetPasswordBody(
        @SerializedName("email")
        val email: String
    )
}
