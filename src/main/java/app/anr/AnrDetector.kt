/*
 * Polls the system for an app-not-responding error that belongs to this process and, when it finds
 * one, records the main thread's stack once for each distinct trace. AnrCheckTask is the Runnable
 * entry point: it fetches the ActivityManager and calls checkForAnr. checkForAnr compares each new
 * trace with lastStackTrace and overwrites it after reporting. Both methods return early while
 * CrashGuard marks them as crashing, and both send caught Throwables to CrashGuard.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import com.facebook.internal.instrument.InstrumentData
import crashguard.CrashGuard
import sdk.AppContext
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import org.json.JSONArray
import util.ViewFinder

object AnrDetector {
    val processUid = android.os.Process.myUid()
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    var lastStackTrace = ""

    object AnrCheckTask : Runnable {
        override fun run() {
            if (CrashGuard.isObjectCrashing(this)) return
            // Ordinary Exceptions, such as a failed service lookup or cast, are dropped silently;
            // only other Throwables reach CrashGuard.
            try {
                val context = AppContext.getContext()
                val am =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                checkForAnr(am)
            } catch (e: Exception) {
                // skip
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(this, e)
            }
        }
    }

    val task = AnrCheckTask

    fun checkForAnr(am: ActivityManager) {
        if (CrashGuard.isObjectCrashing(AnrDetector::class.java)) return
        try {
            // processesInErrorState is null when no process is in an error state, so the ?. skips
            // the loop. Only NOT_RESPONDING entries carrying this app's uid are handled.
            am.processesInErrorState?.forEach { error ->
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING &&
                    error.uid == processUid
                ) {
                    val mainLooper = Looper.getMainLooper()
                    val thread = mainLooper.thread
                    val stackTrace = thread.stackTrace

                    val stackTraceJArray = JSONArray()
                    stackTrace.forEach { element ->
                        stackTraceJArray.put(element.toString())
                    }
                    val stacktrace = stackTraceJArray.toString()
                    // Reports only when the trace differs from the last one reported and
                    // ViewFinder.isThreadBlocked agrees, so repeated polls during one unchanged
                    // hang record it once.
                    if (stacktrace != lastStackTrace && ViewFinder.isThreadBlocked(thread)) {
                        lastStackTrace = stacktrace
                        InstrumentData(error.shortMsg, stacktrace).b()
                    }
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(AnrDetector::class.java, e)
        }
    }
}
