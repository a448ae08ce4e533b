/*
 * Coroutine context element that, once placed in a scope or launch, receives exceptions that no
 * coroutine caught, records each one in Crashlytics and then writes it to the app log.
 */
package app.login.listeners

import logging.Logger.logError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports uncaught coroutine exceptions and logs them.
 */
class CoroutineErrorHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

    /**
     * A null exception message is logged as the text "null", because toString is called on it.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
        logError(exception, exception.message.toString())
    }

}
