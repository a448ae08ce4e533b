// Stand-in for the transport context of Google's data transport library (not on the class path):
// which backend an event goes to, and at what priority.
package transport

data class EventContext(val backendName: String, val priority: Int)
