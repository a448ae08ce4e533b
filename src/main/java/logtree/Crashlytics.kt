package logtree

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import logging.LoggerConfig

/** Passes log lines at or above the config's level to the crash reporter; errors with a throwable are recorded. */
class Crashlytics(private val config: LoggerConfig) : Logger.Tree() {
    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        if (priority < config.logLevel) return
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log("${config.tag}: $message")
        if (t != null && priority >= Log.ERROR) crashlytics.recordException(t)
    }
}
