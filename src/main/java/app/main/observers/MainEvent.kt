/*
 * Closed set of main-screen events. All of them except ViewResumed are stateless singletons;
 * ViewResumed carries a single Boolean flag.
 */
package app.main.observers

sealed class MainEvent {
    object ScreenOpened : MainEvent()
    object BackPressed : MainEvent()
    object ViewStarted : MainEvent()
    object ViewStopped : MainEvent()
    object ViewDestroyed : MainEvent()
    object Refreshed : MainEvent()
    object PlayClicked : MainEvent()
    object RetryClicked : MainEvent()
    data class ViewResumed(val shouldNotCheckQueueToStartService: Boolean) : MainEvent()
    object Dismissed : MainEvent()
    object Loaded : MainEvent()
}
