/*
 * Unlink call result: success flag plus optional data and error text.
 */
package com.ixritra.android.data.model

data class UnlinkAccountResponse (
    val success: Boolean,
    val data: String?,
    val errors: String?
)
