package state

/** Whether the profile tab offers the refer & earn section. */
sealed class ReferEarnState {
    object Enabled : ReferEarnState()

    object Disabled : ReferEarnState()
}
