package com.dalnera.instagramapi.models

import com.google.gson.annotations.SerializedName

/**
 * Maps the JSON key "cursor" or "cursors"; next and previous may be absent.
 */
data class IGPagInfo(@SerializedName(value = "cursor", alternate = ["cursors"]) val cursors: Cursors, val next: String?, val previous: String?)
