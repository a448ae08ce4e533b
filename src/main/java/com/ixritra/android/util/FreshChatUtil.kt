/*
 * Starts the package-level setDeviceToken on GlobalScope and returns at once; errors raised in
 * that coroutine reach the CoroutineErrorHandler, not the caller.
 */
package com.ixritra.android.util

import app.support.CoroutineErrorHandler
import com.ixritra.android.PBApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FreshChatUtil {
    fun setDeviceToken(application: PBApplication) {
        val errorHandler = CoroutineErrorHandler()
        GlobalScope.launch(errorHandler) {
            com.ixritra.android.util.setDeviceToken(application) // the file-level function, not this one
        }
    }
}
