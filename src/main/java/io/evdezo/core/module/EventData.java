package io.evdezo.core.module;

import io.evdezo.k.EventType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One event being evaluated against segments: what happened, its data and time, and the results
 * of named sub-segments already computed for it, so each is computed once per event.
 */
public class EventData {

    private final EventType event;
    private final String data;
    private final long ts;
    private final Set<String> subSegIds = new HashSet<>();
    private final HashMap<String, Object> valuesMap = new HashMap<>();
    private final HashMap<String, Long> subSegmentTs = new HashMap<>();

    public EventData(EventType event, String data, long ts) {
        this.event = event;
        this.data = data;
        this.ts = ts;
    }

    public EventType getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }

    public long getTs() {
        return ts;
    }

    public Set<String> getSubSegIds() {
        return subSegIds;
    }

    public HashMap<String, Object> getValuesMap() {
        return valuesMap;
    }

    public void addSubSegmentValue(String subSegmentId, boolean value) {
        subSegIds.add(subSegmentId);
        valuesMap.put(subSegmentId, value);
    }

    public void addSubSegmentTs(String subSegmentId, long ts) {
        subSegmentTs.put(subSegmentId, ts);
    }
}
