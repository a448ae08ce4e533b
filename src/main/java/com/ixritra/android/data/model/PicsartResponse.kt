/*
 * Common shape of the response types: a status string and a data payload that each type narrows.
 */
package com.ixritra.android.data.model

interface PicsartResponse {
    val data: Any?
    val status: String?
}
