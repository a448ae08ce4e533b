/*
 * Connects a ProjectUpgradesListQuery Apollo call to a suspended caller by resuming the given
 * continuation once per outcome. Success resumes it with the data; a failure or a GraphQL error
 * resumes it with an exception after logging.
 */
package com.ixritra.android.data.api

import com.ixritra.android.util.safeLet
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixritra.android.ProjectUpgradesListQuery
import kotlinx.coroutines.CancellableContinuation
import logging.Logger
import kotlin.coroutines.resumeWithException

private class UpgradeListCallback(
    private val request: ProjectUpgradesListQuery,
    private val continuation: CancellableContinuation<ProjectUpgradesListQuery.Data?>,
    private val api: ProjectApi,
    private val projectId: String
) : ApolloCall.Callback<ProjectUpgradesListQuery.Data>() {
    override fun onFailure(e: ApolloException) {
        Logger.error(e, e.message ?: "Get upgradeable components failed")
        FirebaseCrashlytics.getInstance().setCustomKey("project_id", projectId)
        safeLet(request.name().name(), e) { endpoint: String, throwable: ApolloException ->
            BaseApi.logApiException(
                Exception("$endpoint API call failed: ${throwable.message}"),
                endpoint,
                throwable
            )
        }
        // The original ApolloException is thrown at the caller's suspension point after the
        // Crashlytics key and log are recorded.
        continuation.resumeWithException(e)
    }

    override fun onResponse(response: Response<ProjectUpgradesListQuery.Data>) {
        if (!response.errors.isNullOrEmpty()) {
            // Only the first error's message is kept; any further errors are dropped from the
            // thrown exception.
            val error = response.errors!!.first().message
            val exception = Exception(error)
            BaseApi.logApiException(exception, request.name().name(), exception)
            continuation.resumeWithException(exception)
            return
        }
        // Resumes with no cancellation handler; the data may be null, so the suspended caller must
        // accept a null result.
        continuation.resume(response.data, null)
    }
}
