/*
 * Turns the outcome of an UpdateProjectNameMutation Apollo call into a single error-text callback,
 * where null means the rename succeeded. On failure, it logs the error and tags Crashlytics with
 * the project id before the callback runs.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.util.setCustomKeySafely
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.UpdateProjectNameMutation
import com.ixritra.android.data.model.Project
import logging.Logger

private class ProjectNameCallback(
    private val api: ProjectApi,
    private val project: Project,
    private val request: UpdateProjectNameMutation,
    private val callback: (String?) -> Unit
) :
    ApolloCall.Callback<UpdateProjectNameMutation.UpdateProjectNameData>() {
    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: "Update project name failed")
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", project.id)
        safeLet(request.name().name(), e) { endpoint: String, throwable: ApolloException ->
            BaseApi.logApiException(
                Exception("$endpoint API call failed: ${throwable.message}"),
                endpoint,
                throwable
            )
        }
        // The elvis covers the whole let, so both a missing cause and a null message from AppUtils
        // fall back to the fixed text; a failure never reaches the callback as null.
        val call = e.cause?.let { AppUtils.getErrorMessage(api.context, it) } ?: "Update project name failed"
        callback(call)
    }

    override fun onResponse(response: Response<UpdateProjectNameMutation.UpdateProjectNameData>) {
        // A response with errors yields their summary; one without errors yields null, whether or
        // not data came back.
        val error = if (response.errors.isNullOrEmpty()) {
            null
        } else {
            AppUtils.buildErrorSummary(response)
        }
        callback(error)
    }
}
