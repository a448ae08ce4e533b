package debug

import logging.Logger

/** Debug-level logging of values that a job checked before going on. */
object DebugLog {

    /** Logs each of the values, which the caller has found non-null. */
    fun logNonNull(values: Array<*>) {
        Logger.debug("Non-null values: " + values.joinToString())
    }
}
