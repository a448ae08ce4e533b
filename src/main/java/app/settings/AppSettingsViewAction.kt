package app.settings

/**
 * What the user does on the app settings screen that is only reported.
 */
sealed class AppSettingsViewAction {
    object PageViewed : AppSettingsViewAction()
}
