/*
 * Wraps the app's authentication calls and turns each one into an ApiResult. It uses two
 * transports: GraphQL operations go through the request builder, and social-login and password
 * calls go through the REST AuthApi. On the GraphQL path, each method builds an operation, runs it
 * inside BaseApi.graphApiCall and maps any response errors to a Failure carrying AppUtils'
 * summary. On the REST path, each method runs inside BaseApi.apiCall, logs a Failure and returns
 * the result unchanged. The only shared state is the two injected clients, and the link and unlink
 * helpers simply delegate to the REST methods.
 */
package com.ixritra.android.data.api.provider

import app.network3.GraphQlRequestBuilder
import app.util2.AppUtils
import com.ixritra.android.GetUserQuery
import com.ixritra.android.LoginMutation
import com.ixritra.android.RefreshPrintboxSessionMutation
import com.ixritra.android.SignUpMutation
import com.ixritra.android.UpdateCountryCodeMutation
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.AuthApi
import com.ixritra.android.data.api.SocialLoginRequest
import com.ixritra.android.data.api.BaseApi
import com.ixritra.android.data.model.SocialMediaLoginSignUpResponse
import com.ixritra.android.data.model.User
import logging.Logger
import com.apollographql.apollo.api.Input

class AuthProvider(
    private val daggerGraphQlClient: GraphQlRequestBuilder,
    private val restAuthApi: AuthApi
) {

    /*****
     * GraphQL
     */

    suspend fun fetchUser(email: String?, token: String?): ApiResult<GetUserQuery.Data?> {
        // A null token is passed as an absent Input, which leaves the query's userId unset.
        val tokenIdList = token?.let { Input.optional(token) }
            ?: Input.absent<String>()
        // The email!! throws a NullPointerException before any request when email is null, so
        // callers must supply an email even though the parameter type allows null.
        val query = GetUserQuery(userId = tokenIdList, email = email!!)
        val response = BaseApi.graphApiCall { daggerGraphQlClient.buildRequest("GetUser").query(query) }
        // Any GraphQL error makes the whole call a Failure, even if some data also came back; the
        // same rule holds in every GraphQL method here.
        return if (response.hasErrors()) {
            ApiResult.Failure(AppUtils.buildErrorSummary(response))
        } else {
            // Success may carry null data here, unlike in login.
            ApiResult.Success(response.data)
        }
    }

    suspend fun login(email: String, password: String): ApiResult<LoginMutation.Data> {
        val loginMutation = LoginMutation(email, password)
        val response =
            BaseApi.graphApiCall { daggerGraphQlClient.buildRequest("Login").mutate(loginMutation) }
        return if (response.hasErrors()) {
            ApiResult.Failure(AppUtils.buildErrorSummary(response))
        } else {
            // A response with no errors but also no data becomes Failure(null), so a Success from
            // login always holds non-null data.
            response.data?.let {
                ApiResult.Success(it)
            } ?: ApiResult.Failure(null)
        }
    }

    suspend fun refreshPrintboxSessionToken(user: User): ApiResult<User> {
        // The user's token must be set; if it is null, the call throws before any request is sent.
        val mutation = RefreshPrintboxSessionMutation(user.token!!)
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("RefreshPrintboxSession").mutate(mutation)
        }

        return if (response.hasErrors()) {
            ApiResult.Failure(AppUtils.buildErrorSummary(response))
        } else {
            // The User passed in is updated in place with the new session id and expiry, and that
            // same instance is returned. Anyone holding the object sees the change. If the payload
            // is missing, the result is Failure(null, null) and the user is left untouched.
            response.data?.refreshPrintboxSession?.let {
                user.printBoxSessionId = it.sessionId
                user.printBoxSessionExpiry = it.expiryTime
                ApiResult.Success(user)
            } ?: ApiResult.Failure(null, null)
        }
    }

    suspend fun signUp(
        user: User,
        password: String,
        countryCode: String,
        store: String
    ): ApiResult<SignUpMutation.Data?> {
        // The user's firstName, lastName and email must be non-null; otherwise the !! operators
        // throw before the network call.
        val signUpMutation = SignUpMutation(
            firstName = user.firstName!!,
            lastName = user.lastName!!,
            email = user.email!!,
            password = password,
            countryCode = countryCode,
            store = store
        )
        val response =
            BaseApi.graphApiCall { daggerGraphQlClient.buildRequest("SignUp").mutate(signUpMutation) }

        return if (response.hasErrors()) {
            ApiResult.Failure(AppUtils.buildErrorSummary(response))
        } else {
            ApiResult.Success(response.data)
        }
    }

    suspend fun updateCountryCode(
        token: String,
        countryCode: String
    ): ApiResult<UpdateCountryCodeMutation.Data?> {
        val mutation = UpdateCountryCodeMutation(token = token, countryCode = countryCode)
        val response = BaseApi.graphApiCall {
            daggerGraphQlClient.buildRequest("UpdateCountryCode").mutate(mutation)
        }

        return if (response.hasErrors()) {
            ApiResult.Failure(AppUtils.buildErrorSummary(response))
        } else {
            // Like fetchUser and signUp, a Success here can hold null data.
            ApiResult.Success(response.data)
        }
    }

    /****
     * REST
     */


    suspend fun checkIsAccountUnlinked(
        xapiKey: String,
        authProvider: String,
        token: String?,
        loginSignUpBody: AuthApi.LoginSignUpBody
    ): ApiResult<SocialMediaLoginSignUpResponse> {
        // A null token sends no authorization value, while token "abc" becomes "Bearer abc". The
        // xapiKey is passed as the store code.
        val response = BaseApi.apiCall {
            restAuthApi.authenticateSocialLogin(
                authorization = token?.let { "Bearer $token" },
                socialMedia = authProvider,
                storeCode = xapiKey,
                body = loginSignUpBody
            )
        }
        // A Failure is logged with its errors, or with the fallback text when errors is null. The
        // result is returned as-is either way, so logging never changes what the caller sees.
        if (response is ApiResult.Failure)
            Logger.log(response.errors ?: "Error connecting user")

        return response
    }

    suspend fun disconnectSocialMediaAccount(
        token: String,
        xapiKey: String,
        authProvider: String
    ): ApiResult<Any?> {
        val response = BaseApi.apiCall {
            // The token is non-null here, so the Bearer authorization value is always sent.
            restAuthApi.revokeSocialLogin(
                authorization = "Bearer $token",
                socialMedia = authProvider,
                storeCode = xapiKey
            )
        }
        if (response is ApiResult.Failure)
            Logger.log(response.errors ?: "Error disconnecting social media account")

        return response
    }

    suspend fun resetPassword(
        xapiKey: String,
        countryCode: String,
        body: AuthApi.ResetPasswordBody
    ): ApiResult<String> {
        val response = BaseApi.apiCall {
            // The store code here comes from the countryCode argument, and the language code is
            // read from BaseApi.getLocale() at call time.
            restAuthApi.forgotPassword(
                storeCode = countryCode,
                languageCode = BaseApi.getLocale(),
                resetPassword = body
            )
        }
        if (response is ApiResult.Failure)
            Logger.log(response.errors ?: "Error resetting password")

        return response
    }

    /** Links a social account to the signed-in user: the check call with the user's token. */
    suspend fun linkSocialAccount(
        authProvider: String,
        xapiKey: String,
        token: String,
        request: SocialLoginRequest.Link
    ): ApiResult<SocialMediaLoginSignUpResponse> = checkIsAccountUnlinked(
        xapiKey, authProvider, token,
        AuthApi.LoginSignUpBody(request.checkUnlinkedAccount, request.accessToken, request.tokenExpiresAt, null)
    )

    /**
     * This delegates to disconnectSocialMediaAccount, whose parameters come in a different order
     * (token, xapiKey, authProvider), so the arguments are reordered on the way through.
     */
    suspend fun unlinkSocialAccount(token: String, authProvider: String, xapiKey: String): ApiResult<Any?> =
        disconnectSocialMediaAccount(token, xapiKey, authProvider)
}
