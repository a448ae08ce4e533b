/*
 * Adapts the Apollo country code update mutation result to a two-argument callback. A response,
 * even one carrying GraphQL errors, is handed over unexamined with a null message. A failure is
 * logged, reported through BaseApi.logApiException under the mutation's operation name, and turned
 * into readable text by AppUtils.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.UpdateCountryCodeMutation
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response as ApolloResponse
import com.apollographql.apollo.exception.ApolloException

class UpdateCountryCodeCallback(
    private val api: LoginApi,
    private val request: UpdateCountryCodeMutation,
    private val callback: (errorMessage: String?, result: ApolloResponse<UpdateCountryCodeMutation.Data>?) -> Unit
) : ApolloCall.Callback<UpdateCountryCodeMutation.Data>() {

    override fun onFailure(apolloException: ApolloException) {
        Logger.logError(apolloException, apolloException.message ?: "Update country code failed")
        safeLet(request.name().name(), apolloException) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // Only the exception's cause is turned into text; when the cause is null the caller
        // receives (null, null).
        callback.invoke(apolloException.cause?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(response: ApolloResponse<UpdateCountryCodeMutation.Data>) {
        callback.invoke(null, response)
    }
}
