package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * safeCast yields null for elements that are not E, so one key can match several element types
 * under the base key.
 */
public abstract class CoroutineContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    val safeCast: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    // A base key that is itself polymorphic contributes its own root key
    val topmostKey: CoroutineContext.Key<*> = if (baseKey is CoroutineContextKey<*, *>)
        baseKey.topmostKey else baseKey

}
