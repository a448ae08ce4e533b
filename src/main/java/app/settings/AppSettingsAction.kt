package app.settings

import android.content.Context

/**
 * Actions/Button or View clicks in activity
 */

sealed class AppSettingsAction {
    object ClickOnBackButton : AppSettingsAction()
    /**
     * The Context supplies the package name placed in the notification settings intent.
     */
    data class ClickOnSettingsButton(val context: Context) : AppSettingsAction()
}
