/*
 * Gson-mapped holder for an optional product family id, null by default.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class TargetUpsellProductFamily (
    @SerializedName("id")
    var id: String? = null
)
