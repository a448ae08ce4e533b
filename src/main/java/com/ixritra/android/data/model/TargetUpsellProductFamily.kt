package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The id stays null unless set, so callers must handle null.
 */
data class TargetUpsellProductFamily (
    @c_2("id")
    var id: String? = null
)
