/*
 * Request to open address editing, with whether the list is empty.
 */
package app.address

import com.ixritra.android.data.model.Address

sealed class NavigateAction {
    data class NavigateToEditAddressActivity(
        val address: Address?,
        val isAddressListEmpty: Boolean
    ) : NavigateAction()
}
