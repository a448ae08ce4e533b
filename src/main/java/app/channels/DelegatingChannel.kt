/*
 * Wraps a BufferedChannel in a coroutine base class and passes the send, receive, close, iteration
 * and close-handler calls shown straight to delegate. Cancellation is the one path with its own
 * steps: cancel returns at once once cancelled, otherwise hands a cause to v, and v cancels the
 * delegate before calling u.
 */
package app.channels

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.JobCancellationException

/**
 * Coroutine that forwards every channel operation to [delegate].
 */
open class DelegatingChannel<E>(context: CoroutineContext,
                                val delegate: BufferedChannel<E>) : kotlinx.coroutines.a_2<Unit>(context, true), BufferedChannel<E> {

    override suspend fun receiveCatching(): ChannelOutcome<E> = delegate.receiveCatching()

    override fun iterator(): ChannelIterator<E> = delegate.iterator()

    override suspend fun send(element: E) = delegate.send(element)

    override fun trySend(element: E): Any = delegate.trySend(element)

    override fun close(cause: Throwable?): Boolean = delegate.close(cause)

    override fun cancel(cause: CancellationException?) {
        if (isCancelled) return // don't call twice
        // A null cause is replaced by a JobCancellationException built from z() with this
        // coroutine as its job.
        val exception = cause ?: JobCancellationException(z(), null, this)
        v(exception)
    }

    override fun isClosedForSend(): Boolean = delegate.isClosedForSend()

    override fun tryReceive(): Any? = delegate.tryReceive()

    override fun receive(select: SuspendLambda): Any? = delegate.receive(select)

    override fun invokeOnClose(handler: Function1<Throwable, Unit>) = delegate.invokeOnClose(handler)

    override fun v(e: CancellationException?) {
        // The delegate is cancelled first, with the same exception, and only then is u called.
        delegate.cancel(e)
        u(e)
    }
}
