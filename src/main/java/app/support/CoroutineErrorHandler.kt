/*
 * A context element that passes each uncaught coroutine exception it receives to CrashReporter and
 * does nothing else with it.
 */
package app.support

import crash.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Its key is CoroutineExceptionHandler, so adding it to a context replaces any handler already
 * there.
 */
class CoroutineErrorHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, e: Throwable) {
        CrashReporter.getInstance().recordException(e)
    }
}
