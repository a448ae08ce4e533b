/*
 * Wraps a delegate continuation so it can be resumed at most once and lets the caller learn
 * whether the result arrived before suspension. The shared volatile result starts as UNDECIDED. If
 * resumeWith runs first, it stores the value there. If getOrThrow runs first, it stores
 * COROUTINE_SUSPENDED, and a later resume swaps that for RESUMED and forwards the result to the
 * delegate. Every transition is a compare-and-set on that one field.
 */
package app.coroutines

import frames.StackFrame
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons

internal class SafeContinuation<in T>
internal constructor(
        initialResult: CoroutineSingletons,
        private val delegate: Continuation<T>
        ) : Continuation<T>, StackFrame {

    @Volatile
    private var result: Any? = initialResult

    companion object {
        @Suppress("UNCHECKED_CAST")
        private val RESULT = AtomicReferenceFieldUpdater.newUpdater<SafeContinuation<*>, Any?>(
            SafeContinuation::class.java, Any::class.java as Class<Any?>, "result"
        )
    }

    fun getOrThrow(): Any? {
        var result = this.result
        if (result === CoroutineSingletons.UNDECIDED) {
            // Winning this compare-and-set means no result yet, so the caller must suspend; losing
            // it means resumeWith stored a value concurrently.
            if (RESULT.compareAndSet(this, CoroutineSingletons.UNDECIDED, CoroutineSingletons.COROUTINE_SUSPENDED))
                return CoroutineSingletons.COROUTINE_SUSPENDED
            result = this.result // reread volatile var
        }
        return when {
            result === CoroutineSingletons.RESUMED -> CoroutineSingletons.COROUTINE_SUSPENDED // already called continuation, indicate COROUTINE_SUSPENDED upstream
            // A stored failure is rethrown to the caller instead of being returned as data.
            result is Result.Failure -> throw result.exception
            else -> result // either COROUTINE_SUSPENDED or data
        }

    }




    override val context: CoroutineContext
        get() = delegate.context



    override val callerFrame: StackFrame?
        get() = delegate as? StackFrame

    override fun resumeWith(result: Result<T>) {
        while (true) { // lock-free loop
            val cur = this.result // atomic read
            when {
                cur === CoroutineSingletons.UNDECIDED -> {
                    // Losing the compare-and-set means getOrThrow has just suspended, so the loop
                    // retries against the new state.
                    if (RESULT.compareAndSet(this, CoroutineSingletons.UNDECIDED, result.value)) return
                }
                cur === CoroutineSingletons.COROUTINE_SUSPENDED -> {
                    if (RESULT.compareAndSet(this, CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineSingletons.RESUMED)) {
                        delegate.resumeWith(result)
                        return
                    }
                }
                else -> throw IllegalStateException("Already resumed")
            }
        }
    }
    override fun toString(): String = "SafeContinuation for $delegate"
}
