package app.deeplink

/**
 * Turns a deep-link effect of the launch screen into the navigation it leads to: a link met before
 * a country is chosen opens country selection, every other link the main screen.
 */
class StateMapper : (DeeplinkNavigation) -> NavigationEvent {
    override fun invoke(navigation: DeeplinkNavigation): NavigationEvent = when (navigation) {
        is DeeplinkNavigation.NavigateToCountrySelection -> NavigationEvent.BackNavigation
        is DeeplinkNavigation.NavigateToDeeplinkIntent,
        is DeeplinkNavigation.NavigateToLoginActivityForClaimVoucher -> NavigationEvent.HomeNavigation
    }
}
