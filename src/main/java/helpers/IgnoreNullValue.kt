package helpers

/** Runs [onNonNull] with this value and [other] when neither is null; otherwise does nothing. */
inline fun <A : Any, B : Any> A?.ignoreNullValue(other: B?, onNonNull: (A, B) -> Unit) {
    if (this != null && other != null) onNonNull(this, other)
}
