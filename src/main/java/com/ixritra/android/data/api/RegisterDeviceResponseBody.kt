/*
 * Gson response body; success defaults to false and push_notification to null when absent.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class RegisterDeviceResponseBody(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("push_notification") var pushNotification: PushNotificationBody? = null
)
