/*
 * Fetches the Firebase token off the main thread and gives it to Freshchat as its push
 * registration token. A null token leaves Freshchat unchanged.
 */
package com.ixritra.android.util

import android.content.Context
import com.freshchat.consumer.sdk.Freshchat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setDeviceToken(context: Context) {
    withContext(Dispatchers.Default) {
        val deviceToken: String?

        deviceToken = DeviceUtil.getFirebaseToken(context)

        if (deviceToken != null) {
            Freshchat.getInstance(context).setPushRegistrationToken(deviceToken)
        }

    }
}
