/*
 * Settings screen events; each carries a Context, and both switch events carry the switch's new
 * position.
 */
package app.settings

import android.content.Context

/**
 * Events/Button or View clicks in activity
 */

sealed class AppSettingsEvent {
    data class SwitchPromoMessages(val context: Context, val isSwitchedOn: Boolean) : AppSettingsEvent()
    data class SwitchOrderDelivery(val context: Context, val isSwitchedOn: Boolean) : AppSettingsEvent()
    data class CheckPhoneNotificationSettingsEnability(val context: Context) : AppSettingsEvent()
}
