/*
 * Lets a suspending caller update project attributes over REST. It collects one Cart per attribute
 * and passes the list, run through e.i and then e.s, to the callback with a null error.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Cart
import q2.f.e

suspend fun ProjectApi.updateAttributesRest(
    attributes: Map<String, String>,
    accessToken: String,
    flowToken: String,
    projectId: String,
    attributesUrl: String,
    callback: (String?, Any?) -> Unit
) {
    // Each attribute is sent in its own REST call; any failure aborts the whole update
    val attributeResults = ArrayList<Cart>(attributes.size)
    for (entry in attributes) {
        val response = BaseApi.apiCall {
            restApi.updateProjectAttribute(
                "Bearer $accessToken",
                flowToken,
                projectId,
                attributesUrl,
                entry.key,
                entry.value
            )
        }

        // Errors are thrown, never passed to the callback, so earlier calls stay applied and the
        // callback runs only when every call succeeded; an empty map makes no calls and still
        // invokes it.
        when (response) {
            is ApiResult.Success -> attributeResults.add(response.data as Cart)
            is ApiResult.Failure -> throw Exception(response.errors)
            else -> throw Exception()
        }
    }
    callback(
        null,
        e.s(e.i(attributeResults))
    )
}
