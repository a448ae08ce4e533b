/*
 * Turns the outcome of an UpdateProjectAttributesMutation Apollo call into one call of a callback
 * that takes error text and the returned JSON. On failure, it logs the error and tags Crashlytics
 * with the project and attribute details before the callback runs.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonElement
import com.ixritra.android.UpdateProjectAttributesMutation
import logging.Logger

private class ProjectAttributesCallback(
    private val api: ProjectApi,
    private val projectId: String,
    private val attributes: Map<String, String>,
    private val request: UpdateProjectAttributesMutation,
    private val callback: (String?, JsonElement?) -> Unit
) : ApolloCall.Callback<UpdateProjectAttributesMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: " failed")
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
        // Keys and values are stored as collection strings, so a single title attribute is
        // recorded as "[title]".
        FirebaseCrashlytics.getInstance().setCustomKey("attribute_name", attributes.keys.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("attribute_value", attributes.values.toString())
        safeLet(request.name().name(), e) { endpoint: String, throwable: ApolloException ->
            BaseApi.logApiException(
                Exception("$endpoint API call failed: ${throwable.message}"),
                endpoint,
                throwable
            )
        }
        // Only a failure with a cause produces error text; one without a cause reaches the caller
        // as (null, null), the same as an empty success.
        val cause = e.cause
        cause?.let {
            callback(AppUtils.getErrorMessage(api.context, cause), null)
            return
        }
        callback(null, null)
    }

    override fun onResponse(response: Response<UpdateProjectAttributesMutation.Data>) {
        var error: String? = null
        // The JSON is passed even when errors exist, so the caller can get both a summary and
        // data.
        if (!response.errors.isNullOrEmpty()) {
            error = AppUtils.buildErrorSummary(response)
        }
        callback(error, response.data?.updateProjectAttributes?.json)
    }
}
