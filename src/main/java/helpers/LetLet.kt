package helpers

/**
 * Runs block with both values when neither is null; otherwise returns null without running it.
 */
inline fun <A : Any, B : Any, R> letLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
