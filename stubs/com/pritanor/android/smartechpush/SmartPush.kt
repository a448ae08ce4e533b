// Stand-in for the push SDK's entry point (com.pritanor.android.smartechpush.SmartPush), a push
// service that can't be had here. It keeps the device token and logs the messages handed to it.
package com.pritanor.android.smartechpush

import android.content.Context
import com.pritanor.android.logger.SMTLogger
import java.lang.ref.WeakReference

class SmartPush private constructor() {
    var devicePushToken: String? = null
        private set

    fun setDevicePushToken(token: String) {
        devicePushToken = token
    }

    fun handlePushNotification(payload: String): Boolean {
        SMTLogger.i("SmartPush", "push message received: $payload")
        return payload.isNotEmpty()
    }

    companion object {
        @Volatile
        private var instance: SmartPush? = null

        /**
         * One instance for the app; the context is not needed by this stand-in.
         */
        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: WeakReference<Context>): SmartPush =
            instance ?: synchronized(this) { instance ?: SmartPush().also { instance = it } }
    }
}
