/*
 * Navigation requests, split into a sealed group of tab switches and standalone destinations.
 * Because both levels are sealed, a when can match TabNavigationEvent as one branch or each tab
 * separately without an else.
 */
package app.main.observers

sealed class NavigationEvent {

    // Tab navigation events
    sealed class TabNavigationEvent : NavigationEvent() {
        object NavigateToHomeTab : TabNavigationEvent()
        object NavigateToOrdersTab : TabNavigationEvent()
        object NavigateToAccountTab : TabNavigationEvent()
        object NavigateToStoreTab : TabNavigationEvent()
    }

    object NavigateToNotifications : NavigationEvent()

    object NavigateToSettings : NavigationEvent()

    object NavigateToProjects : NavigationEvent()

    object NavigateToCart : NavigationEvent()

    object NavigateToProfile : NavigationEvent()

    /**
     * groupCode defaults to null, so NavigateToDiscover() is a valid event.
     */
    data class NavigateToDiscover(
        val groupCode: String? = null
    ) : NavigationEvent()

    data class NavigateToFreshChat(
        val sourceScreen: String? = null
    ) : NavigationEvent()

    /**
     * Data class equality makes two events with the same isInitialized flag compare equal.
     */
    data class NavigateToCleverTapInbox(
        val isInitialized: Boolean = false
    ) : NavigationEvent()

    object NavigateToHelp : NavigationEvent()
    object NavigateToWishlist : NavigationEvent()
    object NavigateToSearch : NavigationEvent()
}
