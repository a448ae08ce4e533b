/*
 * Gson request body holding only a nullable push_token string.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequestBodyWithoutPushNotificationPayload(
    @SerializedName("push_token") var pushToken: String?
)
