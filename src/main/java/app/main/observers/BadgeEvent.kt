/*
 * Events that update or reset badge counts; a when over BadgeEvent is exhaustive because the
 * hierarchy is sealed.
 */
package app.main.observers

sealed class BadgeEvent {
    object ResetBadge : BadgeEvent()

    sealed class CartBadgeEvent : BadgeEvent() {
        data class UpdateCartBadge(
            val cartItemCount: Int?
        ) : CartBadgeEvent()
    }

    data class UpdateFreshChatMessageBadge(
        val badgeCounter: Int? = null,
    ) : BadgeEvent()
}
