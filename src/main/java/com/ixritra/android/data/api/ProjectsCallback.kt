/*
 * Adapts an Apollo projects query callback to one two-argument function. A failure logs the
 * exception and passes an error message with no response, and a success passes the response with a
 * null message.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.ixritra.android.ProjectsQuery
import logging.Logger

internal class ProjectsCallback(
    private val api: ProjectApi,
    private val query: ProjectsQuery,
    private val callback: (String?, Response<ProjectsQuery.Data>?) -> Unit
) : ApolloCall.Callback<ProjectsQuery.Data>() {

    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: "Get projects failed")

        safeLet(query.name().name(), e) { endpoint, throwable ->
            BaseApi.logApiException(Exception("$endpoint API call failed: $throwable"), endpoint, throwable)
        }

        // The message comes only from the exception's cause, so a failure with no cause calls back
        // with null for both arguments.
        callback(e.cause?.let { AppUtils.getErrorMessage(api.context, it) }, null)
    }

    override fun onResponse(response: Response<ProjectsQuery.Data>) {
        callback(null, response)
    }

}
