// Stand-ins for the deferred breadcrumb types of the crash reporter (not on the class path): an
// event handed on to a listener, and the listener in place until the real one arrives.
package deferred

interface Event

fun interface EventListener {
    fun onEventPublished(event: Event)
}

/** Drops every event; the connector keeps them until a real listener replaces this one. */
class PlaceholderListener : EventListener {
    override fun onEventPublished(event: Event) = Unit
}
