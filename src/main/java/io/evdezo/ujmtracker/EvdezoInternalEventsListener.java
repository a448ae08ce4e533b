package io.evdezo.ujmtracker;

import java.util.HashMap;

/**
 * The app's callback for the module's own events (nudge shown and dismissed, branch tracker).
 */
public interface EvdezoInternalEventsListener {
    void onEvent(String eventName, HashMap<String, Object> properties);
}
