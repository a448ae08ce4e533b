/*
 * Resumable callback that carries a coroutine context and is resumed with a success-or-failure
 * result.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

public interface Continuation<in T> {

    public val context: CoroutineContext




    public fun resumeWith(result: Result<T>)
}
