/*
 * Six singleton cases with no payload, so a when expression over the sealed class can be
 * exhaustive.
 */
package app.deeplink

sealed class NavigationEvent {
    object LogoutNavigation : NavigationEvent()
    object ProfileNavigation : NavigationEvent()
    object BackNavigation : NavigationEvent()
    object HomeNavigation : NavigationEvent()
    object SettingsNavigation : NavigationEvent()
    object ExitNavigation : NavigationEvent()
}
