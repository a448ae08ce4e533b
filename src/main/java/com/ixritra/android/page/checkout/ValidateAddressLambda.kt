/*
 * A four-argument function object that builds a ValidateAddressRequestBody from country code,
 * state, city and postcode and stores it in the shared reference, where the caller reads it after
 * invoking.
 */
package com.ixritra.android.page.checkout

import com.ixritra.android.data.model.ValidateAddressRequestBody
import kotlin.jvm.internal.Ref

class ValidateAddressLambda(private val ref: Ref.ObjectRef<ValidateAddressRequestBody>
) : Function4<String, String, String, String, Unit> {

    override fun invoke(countryCode: String, state: String, city: String, postcode: String) {
        ref.element = ValidateAddressRequestBody(
            countryCode,
            state,
            city,
            postcode
        )
    }
}
