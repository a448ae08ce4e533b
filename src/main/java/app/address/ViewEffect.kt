/*
 * One-off screen effects: close, exit with an address-updated flag, and error or progress
 * messages.
 */
package app.address

sealed class ViewEffect {

    object Close : ViewEffect()

    data class Exit(val isAddressUpdated: Boolean = true) : ViewEffect()

    data class ShowError(val errorMessage: String? = null) : ViewEffect()

    data class ShowProgressDialog(val message: String?) : ViewEffect()
}
