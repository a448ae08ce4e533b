package com.ixritra.android.data.repository

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.GetProductConfigurationCallback
import com.ixritra.android.data.api.ProductApi
import com.ixritra.android.data.model.ProductConfiguration
import com.ixritra.android.util.LocaleManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A configurable product's steps, options and variants, from the shop's REST API. */
class ProductConfigurationRepository(val api: ProductApi) {

    /** The configuration of [productId] in the store [storeCode]; an error message of the server comes back as a Failure. */
    suspend fun getProductConfiguration(storeCode: String, productId: String): ApiResult<ProductConfiguration?> =
        suspendCancellableCoroutine { continuation ->
            api.productsRestApi.getProductConfiguration(storeCode, LocaleManager.getLanguageCode2(), productId)
                .enqueue(GetProductConfigurationCallback(api) { errorMessage, response ->
                    continuation.resume(if (errorMessage != null) ApiResult.Failure(errorMessage) else ApiResult.Success(response as ProductConfiguration?))
                })
        }
}
