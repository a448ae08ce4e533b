package app.deeplink

import app.main.observers.PageNavigationEvent
import app.main.observers.UiEvent

/**
 * The mapping function of a LiveData.map whose values pass through unchanged; kind names the type
 * they are checked against: 0 a deep-link effect of the launch screen, 11 a main-screen dialog
 * event, 12 a main-screen page navigation. Null passes every kind.
 */
class StateMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        11 -> value as UiEvent?
        12 -> value as PageNavigationEvent?
        else -> value as DeeplinkNavigation?
    }
}
