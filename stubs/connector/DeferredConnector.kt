// Stand-in for the crash reporter's deferred analytics connector (not on the class path): the
// current listener, and the events kept while that listener is still a placeholder.
package connector

import deferred.Event
import deferred.EventListener
import deferred.PlaceholderListener

class DeferredConnector {
    @Volatile
    var delegate: EventListener = PlaceholderListener()
    val pending: MutableList<Event> = ArrayList()
}
