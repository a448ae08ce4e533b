/*
 * Adapts the Apollo sign-up mutation result to a two-argument callback. A response, even one
 * carrying GraphQL errors, is passed through unexamined with a null message. A failure is logged,
 * reported through BaseApi.logApiException under the mutation's operation name, and turned into a
 * message by AppUtils.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.SignUpMutation
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response as ApolloResponse
import com.apollographql.apollo.exception.ApolloException

class SignUpCallback(
    private val api: LoginApi,
    private val request: SignUpMutation,
    private val callback: (errorMessage: String?, result: ApolloResponse<SignUpMutation.Data>?) -> Unit
) : ApolloCall.Callback<SignUpMutation.Data>() {

    override fun onFailure(apolloException: ApolloException) {
        Logger.logError(apolloException, apolloException.message ?: "Sign up failed")
        safeLet(request.name().name(), apolloException) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Only the exception's cause is turned into text; with no cause the caller receives (null,
        // null).
        callback.invoke(apolloException.cause?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(response: ApolloResponse<SignUpMutation.Data>) {
        callback.invoke(null, response)
    }
}
