/*
 * Actions for address setup: making an address default for a given type, or one of two no-op
 * markers.
 */
package app.address

import com.ixritra.android.data.model.Address

sealed class AddressSetupAction {
    data class SetAsDefault(
        val address: Address,
        val addressType: Int
    ) : AddressSetupAction()

    object NoopAddressAction : AddressSetupAction()

    object EmptyAddressAction : AddressSetupAction()
}
