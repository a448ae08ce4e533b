/*
 * Single message type, posted when system notifications are disabled for the app.
 */
package app.settings

/**
 * Message types
 */

sealed class AppSettingsMessage {
    object NotificationsDisabled : AppSettingsMessage()
}
