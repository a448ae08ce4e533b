/*
 * Gson response for the verification-email call; emailJobDispatched defaults to false when absent.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class SendEmailResponse(
        val cart: Any? = null,
        @SerializedName("email_job_dispatched")
        var emailJobDispatched: Boolean = false
)
