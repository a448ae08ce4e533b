package app.di3

import com.ixritra.android.data.model.AddressSuggestion

/**
 * Outcome of an address check. invalidField names the field the server rejected ("state", "city"
 * or "postcode") and suggestions are the server's proposals for it. isSkipped marks a check that
 * did not run.
 */
data class AddressValidationResult(
    val isValid: Boolean,
    val invalidField: String? = null,
    val suggestions: List<AddressSuggestion>? = null,
    val isSkipped: Boolean = false
) {
    constructor(invalidField: String?, suggestions: List<AddressSuggestion>?, isValid: Boolean) :
        this(isValid, invalidField, suggestions)

    val isAddressValid: Boolean get() = isValid

    val fieldName: String? get() = invalidField
}
