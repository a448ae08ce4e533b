/*
 * Wraps one product configuration request as a suspending function value, with the product and
 * region fixed when it is built.
 */
package com.ixritra.android.data.repository

import com.ixritra.android.util.LocaleManager
import domain.ProductConfigurationRepository

class ProductConfigurationFetch(
    private val repository: ProductConfigurationRepository,
    private val productId: String,
    private val region: String
) : suspend () -> ProductConfiguration {
    override suspend fun invoke(): ProductConfiguration {
        // Read on every call, so a later language change reaches the next request.
        val languageCode = LocaleManager.currentLanguage.languageCode
        return repository.api.getProductConfiguration(productId, languageCode, region)
    }
}
