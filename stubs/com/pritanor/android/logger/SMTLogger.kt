// Stand-in for the push SDK's logger (com.pritanor.android.logger.SMTLogger), which can't be had
// here: the members the inbox calls, written to android.util.Log.
package com.pritanor.android.logger

import android.util.Log

object SMTLogger {
    fun d(tag: String?, message: String?) {
        Log.d(tag, message ?: "")
    }

    fun i(tag: String?, message: String?) {
        Log.i(tag, message ?: "")
    }

    fun e(tag: String?, message: String?) {
        Log.e(tag, message ?: "")
    }

    fun printStackTrace(throwable: Throwable) {
        Log.w("SMTLogger", throwable)
    }
}
