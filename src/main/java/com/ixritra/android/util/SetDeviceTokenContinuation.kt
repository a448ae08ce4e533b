/*
 * Runs in a coroutine to fetch the Firebase token through DeviceUtil and pass it to SmartPush as
 * the device push token.
 */
package com.ixritra.android.util

import android.content.Context
import com.pritanor.android.smartechpush.SmartPush
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class SetDeviceTokenContinuation(private val context: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val deviceToken = DeviceUtil.getFirebaseToken(context)
        // A null token registers nothing.
        if (deviceToken != null) {
            SmartPush.getInstance(WeakReference(context)).setDevicePushToken(deviceToken)
        }
    }
}
