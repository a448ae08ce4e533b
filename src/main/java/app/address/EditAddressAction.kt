/*
 * Request to show address editing; the address is null by default.
 */
package app.address

import com.ixritra.android.data.model.Address

sealed class EditAddressAction {
    data class ShowEditAddressActivity(
        val address: Address? = null
    ) : EditAddressAction()
}
