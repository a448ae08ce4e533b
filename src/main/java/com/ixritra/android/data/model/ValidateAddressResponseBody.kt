/*
 * Holds an address validation result: a success flag, any errors, and suggested addresses.
 */
package com.ixritra.android.data.model

class ValidateAddressResponseBody(
        var success: Boolean = false,
        var errors: Errors? = null,
        var data: List<AddressSuggestion>? = null
)
