package app.di3

import com.ixritra.android.data.model.AddressSuggestion

/**
 * The answer of an address check: whether the address passed, which field failed (state, city or
 * postcode) and the addresses the server suggests instead. A skipped check never asks for an
 * address update.
 */
data class AddressValidationResult(
    val invalidField: String?,
    val suggestions: List<AddressSuggestion>?,
    val isValid: Boolean,
    val isSkipped: Boolean = false,
) {
    constructor(isValid: Boolean) : this(null, null, isValid)

    constructor(isValid: Boolean, invalidField: String?) : this(invalidField, null, isValid)
}
