package app.settings

/**
 * Screen States. Consists of all the things to be shown on the screen
 */

data class AppSettingsState(
    val isPromoSwitchOn: Boolean,
    val isOrderSwitchOn: Boolean,
    val isLoggedIn: Boolean
)
