/*
 * Describes home page events for reporting, where singletons carry no data and data classes carry
 * screen, page, section, card or carousel details.
 */
package app.main.observers

/**
 * Events of the home page that get reported.
 */
sealed class HomeEvent {
    object HomeRefresh : HomeEvent()
    object HomeStart : HomeEvent()
    /**
     * A plain class, not an object, so each HomeReset instance is a separate value and no two
     * compare equal.
     */
    class HomeReset : HomeEvent()
    object HomeBackPress : HomeEvent()
    data class SupportChat(val screenName: String, val isUserLoggedIn: Boolean) : HomeEvent()
    data class PageVisit(val pagePosition: Int) : HomeEvent()
    data class HomeSection(
        val sectionName: String?, // Veneers
        val cardNumber: Int, // 1,2,3
        val cardName: String?, // Frameless/Canvas
        val action: String // select
    ) : HomeEvent()

    data class HomeViewAllTap(
        val carouselName: String?,
        val eventName: String
    ) : HomeEvent()
}
