// Stand-in for the uploader of Google's data transport library (not on the class path): the event
// store that it loads from and records into.
package observers

import persistence.EventStore

class DispatcherProvider(val eventStore: EventStore)
