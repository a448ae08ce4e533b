/*
 * Lets code get its main and background coroutine dispatchers through an interface instead of
 * naming Dispatchers directly.
 */
package app.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

interface CoroutineDispatchers {
    fun mainDispatcher(): MainCoroutineDispatcher
    fun defaultDispatcher(): CoroutineDispatcher
}
