// Stand-in for the log helper of Google's data transport library (not on the class path): tags
// under one prefix, cut to Android's 23 characters, and messages only at the levels a tag logs.
package logging

import android.util.Log

object Logs {
    @JvmStatic
    fun tag(name: String): String = "TRuntime.$name".take(23)

    @JvmStatic
    fun error(name: String, message: String, e: Throwable) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.ERROR)) Log.e(tag, message, e)
    }

    @JvmStatic
    fun debug(arg: Any?, name: String, format: String) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, arg))
    }
}
