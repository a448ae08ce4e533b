/*
 * Country-code lists marking an address field as error or warning.
 */
package com.ixritra.android.data.model

data class AddressValidationState(
    var error: List<String> = listOf(),
    var warning: List<String> = listOf()
)
