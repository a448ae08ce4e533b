/*
 * Keeps one shared store that turns attribute maps into tracked events and removes rows from the
 * EVENT_DB table. getInstance creates the single instance on its first call and registers an
 * IpaEventsSource with EventsSourceRegistry, so stored events can be queried by criteria.
 * createEvent converts each attribute to a string, wraps them in a CoreJSONObject, caches the
 * event in memory and inserts it through EventRepository. The two delete methods work through
 * DatabaseManager: one removes rows by age, and one removes rows whose event names were dropped
 * from the list stored in the eventIpaSharedPref preferences.
 */
package io.evdezo.events;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import io.evdezo.core.criteria.datatype.DataType;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.d.EventsSourceRegistry;
import io.evdezo.eventdb.DatabaseManager;
import io.evdezo.eventdb.EventRepository;
import io.evdezo.eventdb.EventStatsCollector;
import io.evdezo.tracking.TrackedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventStore {

    /**
     * Single instance set by getInstance; because it is public and static, other code can also
     * read or replace it directly.
     */
    public static EventStore instance;

    /**
     * Context used for preference and repository lookups; it is the one passed when this instance
     * was built.
     */
    public Context context;

    public EventStore(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so the first
     * caller's context stays in use and the source is registered only once.
     */
    public static EventStore getInstance(Context context) {
        if (null == instance) {
            instance = new EventStore(context);
            // The stored events are a source for segment criteria over event history.
            EventsSourceRegistry.getInstance().register(new IpaEventsSource(context));
        }
        return instance;
    }

    // Created events, keyed by event type and id
    public HashMap<String, TrackedEvent> eventsByKey = new HashMap<>();

    /**
     * Builds a TrackedEvent stamped with the current time, stores it in eventsByKey and inserts it
     * into the repository. A null or empty attribute map gives an empty props object. A later
     * event with the same type and id replaces the earlier map entry.
     */
    public TrackedEvent createEvent(String eventType, String id, String userId, HashMap<String, Object> attributes) {
        TrackedEvent trackedEvent = null;
        long timestamp = System.currentTimeMillis();
        CoreJSONObject props = null;

        if (attributes != null && attributes.size() != 0) {
            props = new CoreJSONObject();
            List<String> propsKey = new ArrayList<String>(attributes.keySet());
            for (int zz = 0, size = propsKey.size(); zz < size; zz++) {
                String key = propsKey.get(zz);
                Object value = attributes.get(key);
                DataType dataType;
                String stringValue;
                EventRepository.getInstance(context);
                // Each value starts as other, and only the recognised types below change that; the
                // type decides only whether the key is kept and is not stored.
                dataType = DataType.other;

                // A null value keeps its key, typed as string, with a null string value.
                if (value == null) {
                    stringValue = null;
                    dataType = DataType.string;
                } else if (value instanceof Boolean) {
                    stringValue = String.valueOf(value);
                    dataType = DataType.bool;
                } else if (value instanceof Number) {
                    stringValue = String.valueOf(value);
                    dataType = DataType.number;
                } else if (value instanceof Character || value instanceof String) {
                    stringValue = String.valueOf(value);
                    dataType = DataType.string;
                } else if (value instanceof byte[]) {
                    // Primitive and common object arrays go through Arrays.toString, so an int[]
                    // {1, 2} becomes "[1, 2]"; Lists use their own toString.
                    stringValue = Arrays.toString((byte[]) value);
                    dataType = DataType.array;
                } else if (value instanceof short[]) {
                    stringValue = Arrays.toString((short[]) value);
                    dataType = DataType.array;
                } else if (value instanceof int[]) {
                    stringValue = Arrays.toString((int[]) value);
                    dataType = DataType.array;
                } else if (value instanceof long[]) {
                    stringValue = Arrays.toString((long[]) value);
                    dataType = DataType.array;
                } else if (value instanceof float[]) {
                    stringValue = Arrays.toString((float[]) value);
                    dataType = DataType.array;
                } else if (value instanceof double[]) {
                    stringValue = Arrays.toString((double[]) value);
                    dataType = DataType.array;
                } else if (value instanceof boolean[]) {
                    stringValue = Arrays.toString((boolean[]) value);
                    dataType = DataType.array;
                } else if (value instanceof char[]) {
                    stringValue = Arrays.toString((char[]) value);
                    dataType = DataType.array;
                } else if (value instanceof Number[]) {
                    stringValue = Arrays.toString((Number[]) value);
                    dataType = DataType.array;
                } else if (value instanceof Character[]) {
                    stringValue = Arrays.toString((Character[]) value);
                    dataType = DataType.array;
                } else if (value instanceof String[]) {
                    stringValue = Arrays.toString((String[]) value);
                    dataType = DataType.array;
                } else if (value instanceof List) {
                    stringValue = String.valueOf(value);
                    dataType = DataType.array;
                } else {
                    // Any other type, such as a Map, stays other, so its key is left out of props
                    // and this empty string is never stored.
                    stringValue = "";
                }

                boolean dataTypeValid = dataType != DataType.other;
                if (dataTypeValid) {
                    try {
                        props.put(key, stringValue);
                    } catch (CoreJSONException e) {
                        // A failed put is logged and only that key is dropped; the loop goes on
                        // with the remaining keys.
                        HSLLogger.printStackTrace(e);
                    }
                }
            }
        } else {
            props = new CoreJSONObject();
        }

        trackedEvent = new TrackedEvent(eventType, id, timestamp, "", userId, props);
        // The key is a plain concatenation, so type "ab" with id "c" and type "a" with id "bc"
        // share the key "abc".
        eventsByKey.put(eventType + id, trackedEvent);
        EventRepository.getInstance(context).insertEvent(trackedEvent);
        return trackedEvent;
    }

    /**
     * Deletes events older than the configured number of days (7 by default).
     */
    public void deleteOldEvents() {
        EventRepository.getInstance(context);
        // Preferences are read on each call, so a changed duration_days takes effect on the next
        // deletion.
        int durationDays = context.getSharedPreferences("eventIpaSharedPref", 0).getInt("duration_days", 7);
        // The long literal keeps the product in long arithmetic; with 7 days the cutoff is
        // 604,800,000 ms before now.
        long cutoffTime = System.currentTimeMillis() - durationDays * 86400000L;
        // Only rows strictly older than the cutoff match, and the number is written into the
        // clause, so no selection arguments are passed.
        String whereClause = EventStatsCollector.EventColumns.timestamp.columnName + " < " + cutoffTime;
        HSLLogger.d(DatabaseManager.getInstance().delete("EVENT_DB", whereClause, null) + " rows deleted");
    }

    /**
     * Treats ipaEventsSet as the new list of event names. Names stored under eventNameIpa but
     * absent from it are deleted from EVENT_DB, and ipaEventsSet replaces the stored list. For
     * example, stored {A, B} with new {B, C} deletes rows named A and stores {B, C}.
     */
    public final void deleteEventsNotIn(Set<String> ipaEventsSet) {
        // When no list is stored yet, nothing is chosen for deletion.
        Set<String> configSet = context.getSharedPreferences("eventIpaSharedPref", 0).getStringSet("eventNameIpa", null);
        List<String> configEvents;
        if (configSet == null) {
            configEvents = new ArrayList<>();
        } else {
            configEvents = new ArrayList<>(configSet);
        }

        HashSet<String> deletedSet = new HashSet<>();
        if (!configEvents.isEmpty()) {
            for (int j = 0, configSize = configEvents.size(); j < configSize; j++) {
                String s = configEvents.get(j);
                if (!ipaEventsSet.contains(s)) {
                    deletedSet.add(s);
                }
            }
        }

        // The new set is saved before the delete runs; apply writes the preferences
        // asynchronously.
        context.getSharedPreferences("eventIpaSharedPref", 0).edit().putStringSet("eventNameIpa", ipaEventsSet).apply();
        EventRepository.getInstance(context);

        StringBuilder builder = new StringBuilder();
        HashSet<String> quotedNames = new HashSet<>();
        for (String eventName : deletedSet) {
            // Names that HSLUtils.isValueSet rejects are not added to the delete list.
            if (HSLUtils.isValueSet(eventName)) {
                boolean alreadyQuoted = eventName.length() >= 2 && eventName.charAt(0) == '"'
                        && eventName.charAt(eventName.length() - 1) == '"';
                // Names that are already quoted are skipped
                if (!alreadyQuoted) {
                    // sqlEscapeString wraps the name in single quotes and doubles any inner single
                    // quote, so it's becomes 'it''s'.
                    quotedNames.add(DatabaseUtils.sqlEscapeString(eventName));
                }
            }
        }
        // TextUtils.join builds the comma-separated list, for example ('A', 'B'); the set gives
        // the names no fixed order.
        String inList = "(" + TextUtils.join(", ", quotedNames) + ")";
        String whereClause = new StringBuilder().append(EventStatsCollector.EventColumns.eventName.columnName).append(" IN ").append(inList).toString();
        // The delete count is appended to the otherwise empty builder and logged.
        HSLLogger.d(builder.append(DatabaseManager.getInstance().delete("EVENT_DB", whereClause, null)).append(" rows deleted").toString());
    }
}
