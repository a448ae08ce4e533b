package app.settings

import android.content.Intent

/**
 * Navigation objects to navigate to diff screens
 */

sealed class AppSettingsNavigation {
    object NavigateBack : AppSettingsNavigation()
    /**
     * Carries a ready-built intent for this app's system notification settings page.
     */
    data class NavigateToPhoneNotificationSettings(val intent: Intent) : AppSettingsNavigation()
}
