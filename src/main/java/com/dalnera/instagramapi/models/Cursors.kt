/*
 * Holds the after and before paging cursors parsed by Gson.
 */
package com.dalnera.instagramapi.models

import com.google.gson.annotations.SerializedName

data class Cursors(@SerializedName("after") val after: String, @SerializedName("before") val before: String)
