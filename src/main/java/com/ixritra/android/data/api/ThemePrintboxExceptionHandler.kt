/*
 * On any uncaught coroutine exception, calls the outer callback with two nulls. It ignores the
 * exception, the context and the response passed to its constructor.
 */
package com.ixritra.android.data.api

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.Response

// Reports a failed theme load to the callback without any data
internal class ThemePrintboxExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val outer: ThemePrintboxProjectCallback,
    response: Response
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        outer.callback(null, null)
    }
}
