package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Being keyed by one object, a context holds at most one interceptor.
 */
public interface CoroutineInterceptor : CoroutineContext.Element {

    // Wraps the given continuation so that it resumes through this interceptor
    public fun <T> intercept(continuation: Continuation<T>): DispatchedContinuation<T>

    // Called once a continuation obtained from intercept is no longer used
    public fun release(continuation: Continuation<*>)

    public object Key : CoroutineContext.Key<CoroutineInterceptor>
}
