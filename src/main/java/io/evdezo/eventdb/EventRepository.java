/*
 * Stores tracked events as rows of the EVENT_DB table and answers count queries over them.
 * Constructing the repository initialises DatabaseManager, which insertEvent and queryEvents then
 * reach through DatabaseManager.getInstance(). queryEvents builds a SELECT with QueryBuilder and
 * passes it, together with a ConditionNode and EventStatsCollector.class, to runCountQuery.
 * clipRange is a standalone helper that intersects two time ranges.
 */
package io.evdezo.eventdb;

import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.tracking.TrackedEvent;

import java.util.HashMap;

public class EventRepository {

    public static EventRepository instance;

    public EventRepository(Context context) {

        DatabaseManager.init(context);
    }

    public static EventRepository getInstance(Context context) {

        // This is a lazy singleton: only the first call's context is used, and contexts passed on
        // later calls are ignored.
        if (instance == null) {
            instance = new EventRepository(context);
        }
        return instance;
    }

    /**
     * Stores an event as a row of EVENT_DB: its name and vendor joined as EVN, its time, its user
     * and its properties as JSON, unencrypted.
     */
    public void insertEvent(TrackedEvent event) {
        ContentValues values = new ContentValues();
        values.put(EventStatsCollector.EventColumns.eventName.columnName, event.name + event.vendor);
        values.put(EventStatsCollector.EventColumns.timestamp.columnName, event.timestamp);
        // The session id fills the UID column that queryEvents filters on.
        values.put(EventStatsCollector.EventColumns.userId.columnName, event.sessionId);
        values.put(EventStatsCollector.EventColumns.keyValueJson.columnName, String.valueOf(event.payload));
        // A flag of 0 makes collectCounts read KVJ as plain JSON instead of decrypting it.
        values.put(EventStatsCollector.EventColumns.encrypted.columnName, 0);
        DatabaseManager.getInstance().insert("EVENT_DB", values);
    }

    public Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> queryEvents(String
                                                                                                    event_name, String
                                                                                                    user_id, long
                                                                                                    start_timestamp,
                                                                                            long end_timestamp,
                                                                                            ConditionNode
                                                                                                    conditionNode) {
        QueryBuilder queryBuilder = new QueryBuilder();

        // The SELECT goes to position 0 of the still-empty list and the WHERE follows it. With
        // name "clickA", user "u1" and range 5 to 9, the result is: SELECT * FROM EVENT_DB WHERE
        // EVN = 'clickA' AND UID = 'u1' AND TS BETWEEN 5 AND 9 ORDER BY ETS DESC.
        queryBuilder.conditions.add(0, "SELECT * FROM EVENT_DB");
        queryBuilder.conditions.add(" WHERE ");

        queryBuilder.appendEquals(EventStatsCollector.EventColumns.eventName.columnName, event_name, " = ");
        queryBuilder.appendAnd();
        queryBuilder.appendEquals(EventStatsCollector.EventColumns.userId.columnName, user_id, " = ");
        queryBuilder.appendAnd();
        queryBuilder.appendBetween(EventStatsCollector.EventColumns.timestamp.columnName, start_timestamp,
                end_timestamp);

        // Passing true selects DESC, so rows arrive in descending ETS order.
        queryBuilder.appendOrderBy(true, EventStatsCollector.EventColumns.encryptionTimestamp.columnName);

        Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> rowCount =
                DatabaseManager.getInstance().runCountQuery(conditionNode,
                        EventStatsCollector.class, queryBuilder.build());
        // A null result is replaced with empty counts and a (0, 0) pair, so callers always receive
        // a non-null value.
        if (rowCount == null) {
            return new Pair<>(new HashMap<>(),
                    new Pair<>(0, 0L));
        }

        return rowCount;
    }

    /**
     * Returns the part of otherRange that lies inside [startTime, endTime], or null when
     * otherRange is null or lies wholly outside. Both ends count as inside, so touching ranges
     * give a one-point result. For example, start 10 and end 20 with other (20, 30) gives (20,
     * 20), and with other (5, 15) the start is not above 10 while the end 15 is not above 20,
     * which gives (10, 15).
     */
    public final Pair<Long, Long> clipRange(long startTime, long endTime, Pair<Long, Long> otherRange) {
        if (otherRange == null) {
            return null;
        }
        long otherStartTime = otherRange.first;
        long otherEndTime = otherRange.second;

        if (otherStartTime > endTime) {//outside right
            return null;
        }

        if (otherEndTime < startTime) {//outside left

            return null;
        }

        // The result's left end is the later of the two starts and its right end is the earlier of
        // the two ends; the four returns below spell out those combinations.
        if (otherStartTime > startTime) {

            if (otherEndTime < endTime) {

                return new Pair<>(otherStartTime, otherEndTime);

            } else {

                return new Pair<>(otherStartTime, endTime);
            }
        } else {

            if (otherEndTime > endTime) {

                return new Pair<>(startTime, endTime);
            } else {

                return new Pair<>(startTime, otherEndTime);
            }

        }
    }

}
