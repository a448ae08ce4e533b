/*
 * Base for a single context element that stores its own key and folds as a one-element context,
 * applying the operation exactly once.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

public abstract class CoroutineContextElement(key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    public override val key: CoroutineContext.Key<*> = key

    public override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }
}
