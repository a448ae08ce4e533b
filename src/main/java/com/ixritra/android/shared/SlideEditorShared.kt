package com.ixritra.android.shared

import logging.Logger

/** [block] with this and [other] when neither is null, else null. */
inline fun <T, A, R> T?.letIfNotNull(other: A?, block: (T, A) -> R): R? =
    if (this != null && other != null) block(this, other) else null

/** [block] with this, [first] and [second] when none is null, else null. */
inline fun <T, A, B, R> T?.letIfAllNotNull(first: A?, second: B?, block: (T, A, B) -> R): R? =
    if (this != null && first != null && second != null) block(this, first, second) else null

/** Logs this message as an error. */
fun String.logWithLocalyticsError() = Logger.error(this)
