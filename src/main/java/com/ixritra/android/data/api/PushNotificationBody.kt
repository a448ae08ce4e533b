/*
 * JSON part of device registration that holds an optional order_status notification flag.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class PushNotificationBody(
    @SerializedName("order_status")
    val orderStatus: Boolean? = null
)
