package com.ixritra.android.page.dorviria

import com.ixritra.android.data.api.ApiResult

/** Why an e-photobook request failed, as the screens tell the user. */
enum class BookDataRepositoryResponse { NETWORK_ERROR, API_REQUEST_ERROR, UNKNOWN }

/**
 * A failure with no answer from the server (only a cause) is a network error; one with the
 * server's message or status is an API error; anything else is unknown.
 */
fun ApiResult.Failure.toBookDataRepositoryResponse(): BookDataRepositoryResponse = when {
    errors == null && errorCode == null && rawException != null -> BookDataRepositoryResponse.NETWORK_ERROR
    errors != null || errorCode != null -> BookDataRepositoryResponse.API_REQUEST_ERROR
    else -> BookDataRepositoryResponse.UNKNOWN
}
