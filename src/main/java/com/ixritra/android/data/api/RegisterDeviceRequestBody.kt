/*
 * Device registration body that pairs a push token with notification settings. Both fields may be
 * null.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequestBody(
    @SerializedName("push_token")
    val pushToken: String?,
    @SerializedName("push_notifications")
    val pushNotifications: PushNotificationBody?
)
