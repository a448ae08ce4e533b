/*
 * Retrofit endpoint that posts an address for validation. It uses a fixed path with no store code
 * or Authorization header, and its reply is not wrapped in RestApiResponse.
 */
package com.ixritra.android.data.api

import com.ixritra.android.data.model.ValidateAddressRequestBody
import com.ixritra.android.data.model.ValidateAddressResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ShippingAddressValidationApi {

    @POST("/api/v1/validate-shipping-address")
    @Headers("Content-Type: application/json")
    suspend fun validateShippingAddress(@Body requestBody: ValidateAddressRequestBody): Response<ValidateAddressResponseBody>
}
