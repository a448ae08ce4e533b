// Stand-in for the SQLite event store of Google's data transport library (not on the class path):
// events waiting to be sent, their contexts and metadata, in the tables that the app's copies of
// the store's callbacks query (transport_contexts, events, event_metadata).
package persistence

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import consumers.EventRowConsumer
import transport.EventContext

class EventStore(val database: SQLiteDatabase, val clock: Limits) {

    /** Reads rows from a cursor. */
    fun interface StoreFunction {
        fun apply(o: Any?): Any?
    }

    /** Produces the store's data for a caller. */
    fun interface Source {
        fun fetchData(): Any?
    }

    class MetadataEntry(val name: String, val value: String)

    class Limits(private val batchSize: Int) {
        fun batchSize(): Int = batchSize
    }

    /** The contexts that still have events to send. */
    fun loadActiveContexts(): List<EventContext> {
        val cursor = database.rawQuery(
            "SELECT DISTINCT c.backend_name, c.priority FROM transport_contexts c JOIN events e ON e.context_id = c._id",
            null
        )
        @Suppress("UNCHECKED_CAST")
        return readCursor(cursor) {
            val contexts = ArrayList<EventContext>()
            while (cursor.moveToNext()) contexts.add(EventContext(cursor.getString(0), cursor.getInt(1)))
            contexts
        } as List<EventContext>
    }

    /** The events of one context, at most a batch of them. */
    fun loadEvents(context: EventContext): List<StoredEvent> {
        val result = ArrayList<StoredEvent>()
        val contextId = findContextId(database, context) ?: return result
        val cursor = database.query(
            "events",
            arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"),
            "context_id = ?", arrayOf(contextId.toString()), null, null, null, clock.batchSize().toString()
        )
        readCursor(cursor, EventRowConsumer(this, result, context))
        return result
    }

    /** Stores the events, each with its metadata, under their contexts. */
    fun record(events: Iterable<StoredEvent>) {
        for (event in events) {
            val context = event.context()
            val contextId = findContextId(database, context) ?: database.insert("transport_contexts", null, ContentValues().apply {
                put("backend_name", context.backendName)
                put("priority", context.priority)
            })
            val data = event.data()
            val eventId = database.insert("events", null, ContentValues().apply {
                put("context_id", contextId)
                put("transport_name", data.transportName)
                put("timestamp_ms", data.timestampMs)
                put("uptime_ms", data.uptimeMs)
                put("payload_encoding", data.encoding)
                put("payload", data.payload)
                put("code", data.code)
                put("inline", true)
            })
            for ((name, value) in data.metadata) {
                database.insert("event_metadata", null, ContentValues().apply {
                    put("event_id", eventId)
                    put("name", name)
                    put("value", value)
                })
            }
        }
    }

    companion object {
        const val PROTO_ENCODING = "proto"

        /** Hands the cursor to the function and closes it afterwards. */
        @JvmStatic
        fun readCursor(cursor: Cursor, function: StoreFunction): Any? = cursor.use { function.apply(it) }

        @JvmStatic
        fun findContextId(database: SQLiteDatabase, context: EventContext): Long? {
            val cursor = database.rawQuery(
                "SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                arrayOf(context.backendName, context.priority.toString())
            )
            return cursor.use { if (it.moveToFirst()) it.getLong(0) else null }
        }
    }
}

/** One event's content and metadata. */
class EventData(
    val transportName: String,
    val timestampMs: Long,
    val uptimeMs: Long,
    val encoding: String,
    val payload: ByteArray,
    val code: Int?,
    val metadata: Map<String, String>
) {
    fun toBuilder(): Builder = Builder(this)

    class Builder(private val base: EventData) {
        private val metadata = LinkedHashMap(base.metadata)

        fun add(name: String, value: String): Builder = apply { metadata[name] = value }

        fun build(): EventData = EventData(base.transportName, base.timestampMs, base.uptimeMs, base.encoding, base.payload, base.code, metadata)
    }
}

/** An event read from the store. */
interface StoredEvent {
    fun id(): Long
    fun context(): EventContext
    fun data(): EventData
}

class EventWithMetadata(private val id: Long, private val context: EventContext, private val data: EventData) : StoredEvent {
    override fun id() = id
    override fun context() = context
    override fun data() = data
}

/** Counts of events dropped or sent, kept until they are reported. */
class MetricsStore {
    private val counts = LinkedHashMap<String, Long>()

    @Synchronized
    fun count(reason: String) {
        counts[reason] = (counts[reason] ?: 0L) + 1
    }

    @Synchronized
    fun loadMetrics(): Map<String, Long> = LinkedHashMap(counts)

    @Synchronized
    fun resetMetrics() = counts.clear()
}

/** Deletes the events older than the maximum age. */
class EventCleaner(private val database: SQLiteDatabase, private val maxAgeMs: Long) {
    fun cleanUp(): Int =
        database.delete("events", "timestamp_ms < ?", arrayOf((System.currentTimeMillis() - maxAgeMs).toString()))
}
