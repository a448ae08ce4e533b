package io.evdezo.events2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import io.evdezo.core.module.MessageBroker;
import io.evdezo.ujmtracker.HSLTrackerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The running module: its context, its tracker module and broker, the app's handler of analytics
 * events, and the providers that add the module's data to each event.
 */
public class EvdezoSdk {

    public static EvdezoSdk instance;

    public final Context context;
    public final HSLTrackerModule module;
    public final ProviderRegistry providerRegistry = new ProviderRegistry();
    public EventHandler eventHandler;

    private EvdezoSdk(Context context) {
        this.context = context;
        this.module = new HSLTrackerModule(context, new MessageBroker());
    }

    /**
     * Starts the module on the first call; later calls return the running one.
     */
    public static synchronized EvdezoSdk init(Context context) {
        if (instance == null) {
            instance = new EvdezoSdk(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The event's properties with the module's data for it ("hsl_data") from the providers.
     */
    public HashMap<String, Object> buildEventData(String eventName, Map<String, Object> properties, String vendor) {
        HashMap<String, Object> data = properties == null ? new HashMap<>() : new HashMap<>(properties);
        Pair<ArrayList<String>, Set<String>> collected = providerRegistry.collectAll(eventName, vendor, data);
        HashMap<String, Object> hslData = formatData(collected.first, vendor);
        if (hslData != null) {
            data.putAll(hslData);
        }
        return data;
    }

    /**
     * The collected names joined with commas under "hsl_data"; null when there are none.
     */
    public HashMap<String, Object> formatData(ArrayList<String> events, String vendor) {
        if (events == null || events.isEmpty()) return null;
        HashMap<String, Object> data = new HashMap<>();
        data.put("hsl_data", TextUtils.join(",", events));
        return data;
    }

    /**
     * Sends one of the module's own events, with the formatted data added to eventData, to the
     * app's handler.
     */
    public void fireInternalEvent(HashMap<String, Object> hslData, String eventName, String vendor,
                                  HashMap<String, Object> eventData) {
        eventData.putAll(hslData);
        if (eventHandler != null) {
            eventHandler.handle(eventName, vendor, eventData);
        }
    }
}
