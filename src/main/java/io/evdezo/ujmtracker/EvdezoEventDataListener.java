package io.evdezo.ujmtracker;

import java.util.HashMap;

/**
 * The app's callback for each event the module records, with the event's data as sent on.
 */
public interface EvdezoEventDataListener {
    void onEvent(String eventName, String vendor, HashMap<String, Object> data);
}
