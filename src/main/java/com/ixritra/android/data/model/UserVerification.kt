/*
 * Holds email verification flags read by Gson. The status flag maps by its own field name, the
 * others by snake_case keys.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserVerification(
        var status: Boolean = false,
        @SerializedName("requested_email_verification")
        var requestedEmailVerification: Boolean = false,
        @SerializedName("allow_resend")
        var allowResend: Boolean = false
) : Serializable
