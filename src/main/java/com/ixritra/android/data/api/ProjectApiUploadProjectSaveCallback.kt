/*
 * Passes the result of an Apollo mutation that uploads a project save to one callback, where a
 * null argument means success and a string is the error to show. A transport failure is always
 * logged locally and always produces a non-null message. It is sent to Crashlytics, tagged with
 * the project id, only when the device is connected and the attempt qualifies. A response that
 * carries GraphQL errors is reduced to one summary string. Any other response calls back with
 * null.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import app.util2.AppUtils
import com.ixritra.android.util.setCustomKeySafely
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.UpdateProjectJsonMutation as UploadProjectSaveMutation
import com.ixritra.android.data.model.Project
import com.ixritra.android.util.IntentHelper
import logging.Logger

class ProjectApiUploadProjectSaveCallback(private val mutation: UploadProjectSaveMutation,
                                          private val api: ProjectApi,
                                          private val project: Project,
                                          private val callback: (errorMessage: String?) -> Unit)
                                          : ApolloCall.Callback<UploadProjectSaveMutation.Data>() {

    override fun onFailure(e: ApolloException) {
        // Failures are only reported on the first attempt or once the retries are used up
        val isFirstOrLastAttempt = project.retryCount == 0 || project.hasReachedMaximumRetries
        // Failures while disconnected skip crash reporting entirely, but they still reach the log
        // and the callback below.
        if (IntentHelper.isConnected(api.context) && isFirstOrLastAttempt) {
            FirebaseCrashlytics.getInstance().setCustomKey("project_id", project.id)
            safeLet(mutation.name().name(), e) { endpoint: String, throwable: ApolloException ->
                BaseApi.logApiException(Exception("$endpoint API call failed: ${throwable.message}"), endpoint, throwable)
            }
        }
        Logger.error(e, "Upload project save failed for " + project.id + ": " + e.message)
        // The message comes from the exception's cause, not the ApolloException itself, and the
        // elvis fallback means this path never hands the callback null.
        callback((if (e.cause == null) null else AppUtils.getErrorMessage(api.context, e.cause!!))
                ?: "Error occurred when uploading project save")
    }

    override fun onResponse(response: Response<UploadProjectSaveMutation.Data>) {
        // Any GraphQL error makes the upload count as failed, even if data came back with it; the
        // data is never read here.
        if (response.hasErrors()) {
            val errorMessage = AppUtils.buildErrorSummary(response)
            Logger.error(errorMessage)
            callback(errorMessage)
        } else {
            callback(null)
        }
    }
}
