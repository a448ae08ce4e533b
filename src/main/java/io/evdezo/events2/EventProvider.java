/*
 * Base type for pluggable event sources: each provider lists its event names and, per event,
 * returns a string list and string set that ProviderRegistry merges.
 */
package io.evdezo.events2;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public abstract class EventProvider {

    public Context context;

    public EventProvider(Context context) {
        this.context = context;
    }

    public abstract ArrayList<String> getEventNames();

    public abstract Pair<ArrayList<String>, Set<String>> collect(String eventName, String currentActivity, Map<String, Object> map);
}
