// Stand-in for the row reader of Google's data transport event store (not on the class path): turns
// the rows of the events table, in the column order that the store queries, into events.
package consumers

import android.database.Cursor
import persistence.EventData
import persistence.EventStore
import persistence.EventWithMetadata
import persistence.StoredEvent
import transport.EventContext

class EventRowConsumer(
    val eventStore: EventStore,
    val result: MutableList<StoredEvent>,
    val context: EventContext
) : EventStore.StoreFunction {
    override fun apply(o: Any?): Any? {
        val cursor = o as Cursor
        while (cursor.moveToNext()) {
            val data = EventData(
                cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                cursor.getString(4) ?: EventStore.PROTO_ENCODING, cursor.getBlob(5) ?: ByteArray(0),
                if (cursor.isNull(6)) null else cursor.getInt(6), emptyMap()
            )
            result.add(EventWithMetadata(cursor.getLong(0), context, data))
        }
        return null
    }
}
