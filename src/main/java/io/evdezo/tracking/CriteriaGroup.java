/*
 * Builds a criteria group from its id, name, description and event source. Each object in the
 * event list is turned into an EventDescriptor, and the results are collected into a set.
 * EventDescriptor does not override equals, so the set keeps one entry per parsed object.
 */
package io.evdezo.tracking;

import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.rules.EventSource;

import java.util.HashSet;
import java.util.Set;

public class CriteriaGroup {
    public String id, name, description;
    public EventSource source;
    public Set<EventDescriptor> eventDescriptors;

    public CriteriaGroup(String id, String name, EventSource source,
                  CoreJSONArray eventList, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.source = source;
        Set<EventDescriptor> eventDescriptors = new HashSet<>();
        // eventList must be non-null; its length is read once before the loop.
        final int length = eventList.length();
        for (int i=0; i < length; i++) {
            eventDescriptors.add(parseEventDescriptor(eventList.optJSONObject(i)));
        }

        this.eventDescriptors = eventDescriptors;
    }

    /**
     * Maps the JSON keys "nm", "ven" and "id" to name, vendor and id, and passes the "criteria"
     * and "type" objects through without parsing them.
     */
    public final EventDescriptor parseEventDescriptor(CoreJSONObject eventJSON) {
        String eventName = eventJSON.optString("nm");
        String eventVendor = eventJSON.optString("ven");
        String id = eventJSON.optString("id");
        CoreJSONObject criteria = eventJSON.optJSONObject("criteria");
        CoreJSONObject type = eventJSON.optJSONObject("type");
        return new EventDescriptor(id, eventName, eventVendor, criteria, type);
    }
}
