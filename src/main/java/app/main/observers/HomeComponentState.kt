package app.main.observers

/**
 * State of the home page component data.
 */
sealed class HomeComponentState {
    object HomeComponentLoading : HomeComponentState()
    object HomeComponentError : HomeComponentState()
    /**
     * T is erased at runtime, so an is check cannot tell Loaded types apart.
     */
    data class HomeComponentLoaded<T>(
        val data: T
    ) : HomeComponentState()
}
