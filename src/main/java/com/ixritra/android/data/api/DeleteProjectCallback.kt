/*
 * Bridges an Apollo delete-project mutation to a plain (error, response) lambda: a failure is
 * logged, reported through BaseApi and turned into a readable message, while a response is handed
 * on just as it arrived.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import logging.Logger
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.ixritra.android.DeleteProjectMutation


class DeleteProjectCallback(private val projectApi: ProjectApi, private val mutation: DeleteProjectMutation, private val callback: (error: String?, response: Response<DeleteProjectMutation.DeleteProjectData>?) -> Unit) :
    ApolloCall.Callback<DeleteProjectMutation.DeleteProjectData>() {

    override fun onFailure(e: ApolloException) {
        Logger.d(exception = e, message = e.message ?: " failed")
        safeLet(mutation.name().name(), e) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
        }
        // The message is built from the exception's cause, so a failure that has no cause reaches
        // the caller with both arguments null.
        callback( e.cause?.let { AppUtils.getErrorMessage(projectApi.context, it) },null)
    }

    override fun onResponse(response: Response<DeleteProjectMutation.DeleteProjectData>) {
        callback(null, response)
    }
}
