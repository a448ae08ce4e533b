/*
 * Converts the result of an UpsertProjectMutation Apollo call into a PrintboxProject wrapped in a
 * Project and passes it to a callback as (error, project). Failures and GraphQL errors give error
 * text with no project, and a response without upsertProject gives (null, null).
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.UpsertProjectMutation
import com.ixritra.android.data.model.PrintboxProject
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.Project
import logging.Logger

private class WebProjectSaveCallback(
    private val api: ProjectApi,
    private val mutation: UpsertProjectMutation,
    private val projectId: String,
    private val callback: (String?, Project?) -> Unit
) : ApolloCall.Callback<UpsertProjectMutation.Data>() {
    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: "Store project failed")
        // The project_id key is set inside the same block that logs the exception, so it is
        // recorded together with that log.
        safeLet(mutation.name().name(), e) { endpoint: String, throwable: ApolloException ->
            FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
            BaseApi.logApiException(
                Exception("$endpoint API call failed: ${throwable.message}"),
                endpoint,
                throwable
            )
        }
        // A failure with no cause is reported from the exception itself; one that c.y1 maps to
        // null reaches the caller as (null, null).
        callback(AppUtils.getErrorMessage(api.context, e.cause ?: e), null)
    }

    override fun onResponse(response: Response<UpsertProjectMutation.Data>) {
        // Any GraphQL error discards the data, even if the project was returned with it.
        if (response.hasErrors()) {
            callback(AppUtils.buildErrorSummary(response), null)
            return
        }
        response.data?.upsertProject?.let { data ->
            val project = PrintboxProject(data.project_id, ProductFamily(
                selectedSizes = listOf(
                    ProductSize(data.productsize_id.toString()).apply {
                        // The family holds exactly one size, built from productsize_id as a string
                        // (12 becomes "12"), and that size is the selected one.
                        isSelected = true
                    }
                )
            ), data.theme_id).apply {
                platform = data.platform
                productFamily.id = data.productline_id.toString()
                productFamily.displayName = data.productline
                // The raw platform value is lowercased with the default locale, so "WEB" would
                // become "web"; a null platform leaves platformType null.
                productFamily.platformType = data.platform?.rawValue?.toLowerCase()
                mobileProjectStatus = data.status
                jsonData = data.json_data
                // Inside this Data, time_created is converted unconditionally, while time_saved
                // and version are optional and stay null when absent.
                json = PrintboxProject.Data(
                    product_id = data.productline_id.toString(),
                    size_id = data.productsize_id.toString(),
                    user_id = data.user_id,
                    project_name = data.project_name,
                    is_web_style_legacy = data.is_web_style_legacy_,
                    is_only_text_style = data.is_only_text_style_,
                    time_created = data.time_created_.toLong(),
                    time_saved = data.time_saved_?.toLong(),
                    version = data.version_?.toLong(),
                    template_id = data.template_id,
                    avatar_id = data.avatar_id,
                    pagesdata = data.pagesdata
                )
            }
            // The Project is keyed by the id the server returned, not by the projectId this
            // callback was built with.
            callback(null, Project(data.project_id, project))
            return
        }
        callback(null, null)
    }
}
