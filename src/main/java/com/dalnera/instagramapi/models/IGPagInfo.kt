package com.dalnera.instagramapi.models

import com.google.gson.annotations.SerializedName

/**
 * Maps the JSON key "cursor"; next and previous may be absent.
 */
data class IGPagInfo(@SerializedName("cursor") val cursors: Cursors, val next: String?, val previous: String?)
