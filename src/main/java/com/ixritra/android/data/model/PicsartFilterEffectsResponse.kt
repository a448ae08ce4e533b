/*
 * Response holding a list of filters, each identified only by its name.
 */
package com.ixritra.android.data.model

data class PicsartFilterEffectsResponse(
    override val data: List<Filter>?,
    override val status: String?
) : PicsartResponse {
    data class Filter(
        val name: String
    )
}
