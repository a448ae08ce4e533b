package io.evdezo.d;

import io.evdezo.core.base.HSLEventsSource;

import java.util.ArrayList;

/**
 * The sources of past events that segment criteria query, in registration order; it is enabled
 * once a source is registered.
 */
public class EventsSourceRegistry {

    private static EventsSourceRegistry instance;

    public boolean enabled;
    public final ArrayList<HSLEventsSource> sources = new ArrayList<>();

    public static synchronized EventsSourceRegistry getInstance() {
        if (instance == null) {
            instance = new EventsSourceRegistry();
        }
        return instance;
    }

    public synchronized void register(HSLEventsSource source) {
        sources.add(source);
        enabled = true;
    }
}
