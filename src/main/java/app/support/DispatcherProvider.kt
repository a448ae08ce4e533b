package app.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class DispatcherProvider : CoroutineDispatchers {
    override fun mainDispatcher(): MainCoroutineDispatcher = Dispatchers.Main
    /**
     * Callers asking for the default dispatcher get Dispatchers.IO.
     */
    override fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
