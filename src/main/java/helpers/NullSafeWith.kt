package helpers

/** Runs [block] with this value and [b] when neither is null; otherwise returns null. */
inline fun <A : Any, B : Any, R> A?.with(b: B?, block: (A, B) -> R): R? =
    if (this != null && b != null) block(this, b) else null

/** Runs [block] with this value, [b] and [c] when none of them is null; otherwise returns null. */
inline fun <A : Any, B : Any, C : Any, R> A?.with(b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (this != null && b != null && c != null) block(this, b, c) else null
