/*
 * Turns an uncaught coroutine exception into a call of the (error, project) callback with no
 * project, preferring a message built from the exception's cause and otherwise using the
 * exception's own message.
 */
package com.ixritra.android.data.api

import app.util2.AppUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler


class ErrorHandler(
    private val projectApi: ProjectApi,
    private val callback: (error: String?, project: Any?) -> Unit
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val message = exception.cause?.let { AppUtils.getErrorMessage(projectApi.context, it) } ?: exception.message
        callback(message, null)
    }
}
