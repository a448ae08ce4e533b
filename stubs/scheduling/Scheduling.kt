// Stand-ins for the upload scheduling of Google's data transport library (not on the class path):
// the uploader's metrics and the starter that schedules each context that has events waiting.
package scheduling

import persistence.EventStore
import persistence.MetricsStore
import transport.EventContext

class EventUploader(val metricsStore: MetricsStore)

class WorkStarter(val eventStore: EventStore, val scheduler: Scheduler) {
    fun interface Scheduler {
        fun schedule(context: EventContext, attempt: Int)
    }
}
