package io.evdezo.core.base;

import android.content.Context;
import android.util.Pair;

import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.json.CoreJSONArray;

import java.util.HashMap;
import java.util.Set;

/**
 * A place past events are read from, for segment criteria over event history. Each answer gives
 * the counts of each property value, and the number of events with the time of the latest.
 */
public abstract class HSLEventsSource {

    public final Context context;

    public HSLEventsSource(Context context) {
        this.context = context;
    }

    public abstract Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> getEvents(String eventName,
            String eventPropsFormatedString, String userId, long startTime, long endTime, ConditionNode conditionTree);

    public abstract Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> getEvents(String eventName,
            String eventPropsFormatedString, String userId, long startTime, long endTime, ConditionNode conditionTree,
            long timeZoneOffsetMillis, Set<Integer> dayFilter, CoreJSONArray timeFilter);
}
