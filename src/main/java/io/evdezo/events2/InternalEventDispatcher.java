/*
 * Relays internal events to one client listener through a shared static instance. trackEvent turns
 * a list of strings into a map keyed by position, then delivers it at once or queues it while no
 * listener is set. setListener stores the listener, replays the queued events in the order they
 * arrived, then empties the queue. dispatchEvent delivers only when a listener is set and does not
 * queue. Exceptions from the listener are logged and never propagated.
 */
package io.evdezo.events2;

import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.ujmtracker.EvdezoInternalEventsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InternalEventDispatcher
{

    public static InternalEventDispatcher instance = new InternalEventDispatcher();
    public EvdezoInternalEventsListener listener;
    /**
     * Filled only by trackEvent while the listener is null, and emptied by setListener.
     */
    public List<QueuedEvent> pendingEvents = new ArrayList<>();

    public void dispatchEvent(String name, HashMap<String, Object> properties)
    {
        if (this.listener != null) {
            try {
                this.listener.onEvent(name, properties);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e, "Exception caught in evdezo event callback handled by client for the event: " + name + " & props: " + properties, LogGroup.PT);
            }
        }
    }

    public void trackEvent(String name, List<String> properties)
    {
        // Keys are positions as strings, so ["a", "b"] becomes {"0": "a", "1": "b"}.
        HashMap<String, Object> mappedProps = new HashMap<>();
        for (int i = 0, l = properties.size(); i < l; i++) {
            mappedProps.put(Integer.toString(i), properties.get(i));
        }
        // Events are queued until a listener is set.
        if (this.listener == null) {
            QueuedEvent event = new QueuedEvent(name, mappedProps);
            this.pendingEvents.add(event);
        } else {
            try {
                this.listener.onEvent(name, mappedProps);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e, "Exception caught in evdezo event callback handled by client for the event: " + name + " & props: " + mappedProps, LogGroup.PT);
            }
        }
    }

    public void setListener(EvdezoInternalEventsListener listener)
    {
        this.listener = listener;

        // The size is read once before the loop, and events are delivered in the order they were
        // queued.
        for (int i = 0, l = this.pendingEvents.size(); i < l; i++) {
            QueuedEvent event = this.pendingEvents.get(i);
            try {
                listener.onEvent(event.name, event.properties);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e,
                        "Exception caught in evdezo event callback handled by client for the event: " + event.name + " & props: " + event.properties, LogGroup.PT);
            }
        }
        // Cleared after the replay so that each queued event is delivered only once.
        this.pendingEvents.clear();
    }

    public static class QueuedEvent
    {

        public String name;
        public HashMap<String, Object> properties;

        public QueuedEvent(String name, HashMap<String, Object> properties)
        {
            this.name = name;
            this.properties = properties;
        }

    }

}
