/*
 * Suspending pass-through that forwards the request to validateAddress on
 * apiHolder.apiService.value and returns its result.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.ValidateAddressRequestBody

internal suspend fun validateAddress(
        apiHolder: CheckoutApi,
        validateAddressRequest: ValidateAddressRequestBody
) =
        apiHolder.apiService.value.validateAddress(validateAddressRequest)
