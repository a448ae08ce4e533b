/*
 * Every public overload ends in the private four-argument log. That method picks the text, writes
 * it to logcat (adding the stack trace when there is a throwable), then hands the same line to
 * each tree in list order. The overloads differ only in the priority they fix and in whether they
 * pass a throwable or a tag; all but error(tag, message) use TAG. Trees may be added or removed
 * while a line is being logged, because forEach walks a snapshot of the copy-on-write list.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log. Each call goes to logcat (android.util.Log) and to every [Tree] in [trees]
 * (PBApplication adds one that passes the lines on to the crash reporter).
 */
object Logger {

    /** A further place that log lines go to, besides logcat. */
    abstract class Tree {
        abstract fun log(priority: Int, tag: String, message: String, t: Throwable?)
    }

    const val TAG = "Logger"

    @JvmField
    val trees: MutableList<Tree> = CopyOnWriteArrayList()

    @JvmStatic
    fun log(priority: Int, t: Throwable?, message: String?) {
        log(priority, TAG, t, message)
    }

    private fun log(priority: Int, tag: String, t: Throwable?, message: String?) {
        // The text falls back to the throwable's message, then to the literal "null". A call with
        // both null therefore logs "null" with no stack trace.
        val text = message ?: t?.message ?: "null"
        // Only logcat gets the stack trace appended. Trees receive the bare text and the throwable
        // separately.
        if (t != null) Log.println(priority, tag, text + "\n" + Log.getStackTraceString(t))
        else Log.println(priority, tag, text)
        trees.forEach { it.log(priority, tag, text, t) }
    }

    /**
     * log(message) logs at debug level, while log(t, message) logs at error level even when the
     * throwable is null.
     */
    @JvmStatic fun log(message: String?) = log(Log.DEBUG, null, message)
    @JvmStatic fun log(t: Throwable?, message: String?) = log(Log.ERROR, t, message)

    @JvmStatic fun d(message: String?) = log(Log.DEBUG, null, message)
    @JvmStatic fun d(exception: Throwable?, message: String?) = log(Log.DEBUG, exception, message)
    @JvmStatic fun debug(message: String?) = log(Log.DEBUG, null, message)

    @JvmStatic fun i(message: String?) = log(Log.INFO, null, message)
    @JvmStatic fun info(message: String?) = log(Log.INFO, null, message)
    @JvmStatic fun logMessage(message: String?) = log(Log.INFO, null, message)

    @JvmStatic fun w(message: String?) = log(Log.WARN, null, message)
    @JvmStatic fun warn(message: String?) = log(Log.WARN, null, message)
    @JvmStatic fun warning(message: String?) = log(Log.WARN, null, message)
    @JvmStatic fun logWarning(message: String?) = log(Log.WARN, null, message)

    @JvmStatic fun e(message: String?) = log(Log.ERROR, null, message)
    @JvmStatic fun e(exception: Throwable?, message: String?) = log(Log.ERROR, exception, message)
    @JvmStatic fun error(message: String?) = log(Log.ERROR, null, message)
    @JvmStatic fun error(t: Throwable?, message: String?) = log(Log.ERROR, t, message)
    @JvmStatic fun error(message: String?, t: Throwable?) = log(Log.ERROR, t, message)
    /**
     * This is the only overload with a caller-chosen tag, so trees receive that tag in place of
     * TAG.
     */
    @JvmStatic fun error(tag: String, message: String?) = log(Log.ERROR, tag, null, message)
    @JvmStatic fun logError(message: String?) = log(Log.ERROR, null, message)
    @JvmStatic fun logError(t: Throwable?, message: String?) = log(Log.ERROR, t, message)
    @JvmStatic fun logException(t: Throwable?, message: String?) = log(Log.ERROR, t, message)
    @JvmStatic fun exception(t: Throwable?, message: String?) = log(Log.ERROR, t, message)
}
