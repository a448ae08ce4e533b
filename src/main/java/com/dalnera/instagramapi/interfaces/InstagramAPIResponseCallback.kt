package com.dalnera.instagramapi.interfaces

import com.dalnera.instagramapi.exceptions.InstagramException
import com.dalnera.instagramapi.models.IGPagInfo

/**
 * Receives one answer of the Instagram API: the response with its paging info, or the failure.
 */
interface InstagramAPIResponseCallback<T> {
    fun onResponse(response: T, info: IGPagInfo)

    fun onFailure(e: InstagramException?)
}
