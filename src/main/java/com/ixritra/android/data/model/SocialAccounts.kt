/*
 * Holds one provider's link and token-expiry state, read by Gson from the keys is_linked and
 * is_token_expired.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SocialAccounts(
    var provider: String? = null,
    @SerializedName("is_linked") var isLinked: Boolean? = null,
    @SerializedName("is_token_expired") var isTokenExpired: Boolean? = null
) : Serializable
