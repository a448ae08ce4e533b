/*
 * Turns the outcome of a product-configuration lookup into a Resource on the store's configuration
 * LiveData. An error message takes precedence over any result.
 */
package com.ixritra.android.page.pcp

import app.core.base.data.resource.Resource
import app.core.base.ui.pcp.ProductConfigStore
import com.ixritra.android.data.model.ProductConfiguration

class ProductConfigurationCallback(private val store: ProductConfigStore) :
    Function2<String?, ProductConfiguration?, Unit> {
    override fun invoke(errorMessage: String?, result: ProductConfiguration?) {
        if (errorMessage != null) {
            // The error path uses status 1 with no data, and the success path uses 2 with a result
            // that may be null; assigning value rather than postValue means invoke must run on the
            // main thread.
            store.configurationLiveData.value = Resource(1, null, errorMessage)
        } else {
            store.configurationLiveData.value = Resource(2, result)
        }
    }
}
