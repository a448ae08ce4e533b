/*
 * Turns the result of the printbox session refresh mutation into an updated User or an error
 * message. On success it writes the new session id and expiry into the User given to the
 * constructor and returns that same instance, so the caller's object is changed in place. Failures
 * are logged and reported through BaseApi.logApiException before the callback runs, and the
 * message is null when the exception has no cause.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import app.common.core.RefreshPrintboxSessionTokenMutation
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response as ApolloResponse
import com.apollographql.apollo.exception.ApolloException
import com.ixritra.android.data.model.User

class RefreshPrintboxSessionTokenCallback(
    private val api: LoginApi,
    private val request: RefreshPrintboxSessionTokenMutation,
    private val callback: (errorMessage: String?, result: User?) -> Unit,
    private val user: User
) : ApolloCall.Callback<RefreshPrintboxSessionTokenMutation.Data>() {

    override fun onFailure(apolloException: ApolloException) {
        Logger.logError(apolloException, apolloException.message ?: "Refresh printbox session failed")
        safeLet(request.name().name(), apolloException) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        callback.invoke(apolloException.cause?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(response: ApolloResponse<RefreshPrintboxSessionTokenMutation.Data>) {
        // A response without data, or with a null refresh field, counts as a failure and yields
        // the fixed message and no user, leaving the User unchanged.
        val sessionData = response.data?.refreshPrintBoxSessionTokenV1
        if (sessionData != null) {
            user.printBoxSessionId = sessionData.sessionId
            user.printBoxSessionExpiry = sessionData.expiresIn
            callback.invoke(null, user)
        } else {
            callback.invoke("Refresh printbox session failed", null)
        }
    }
}
