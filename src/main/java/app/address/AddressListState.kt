/*
 * States the address list can show: loading, idle, an error with an optional message, or a
 * refreshed list paired with delivery-address validity and optional field rules.
 */
package app.address

import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.AddressInputFields

sealed class AddressListState {
    data class UpdateAddressValidity(
        val isDeliveryAddressValid: Boolean,
        val addressList: List<Address>,
        val addressFieldsRules: AddressInputFields? = null
    ) : AddressListState()

    data class ShowError(
        val errorMessage: String? = null
    ) : AddressListState()

    object LoadingState : AddressListState()
    object IdleState : AddressListState()
}
