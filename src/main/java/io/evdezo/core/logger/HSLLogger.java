package io.evdezo.core.logger;

import android.util.Log;

import io.evdezo.events.EventTag;

/**
 * The module's log, written to logcat under the tag "Evdezo" with the group as a prefix.
 */
public final class HSLLogger {

    private static final String TAG = "Evdezo";

    private HSLLogger() {
    }

    private static String line(String msg, LogGroup group) {
        return group == null ? String.valueOf(msg) : group.name() + ": " + msg;
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, LogGroup group) {
        if (HSLLogLevel.debug.isEnabled()) Log.d(TAG, line(msg, group));
    }

    public static void i(String msg) {
        if (HSLLogLevel.debug.isEnabled()) Log.i(TAG, line(msg, null));
    }

    public static void w(String msg, LogGroup group) {
        if (HSLLogLevel.error.isEnabled()) Log.w(TAG, line(msg, group));
    }

    /**
     * Logs a milestone with the time it was reached.
     */
    public static void timed(EventTag tag, String msg) {
        if (HSLLogLevel.debug.isEnabled()) Log.d(TAG, tag.name() + " at " + System.currentTimeMillis() + ": " + msg);
    }

    public static void e(String msg) {
        if (HSLLogLevel.error.isEnabled()) Log.e(TAG, line(msg, null));
    }

    public static void printStackTrace(Throwable t) {
        if (HSLLogLevel.error.isEnabled()) Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void printStackTrace(Throwable t, String msg, LogGroup group) {
        if (HSLLogLevel.error.isEnabled()) Log.e(TAG, line(msg, group), t);
    }

    /**
     * Logs only the message and the throwable's own description, without its stack.
     */
    public static void printStackTraceMin(Throwable t, String msg) {
        if (HSLLogLevel.error.isEnabled()) Log.e(TAG, msg + " (" + t + ")");
    }
}
