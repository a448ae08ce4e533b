/*
 * Runnable that stores the time it ran, collects the event names of the registered providers, and
 * reports that list as the internal event "nh_branch_tracker". The timestamp is written before the
 * try block, so it is stored even when the reporting fails. The list is reported in two
 * independent ways, each gated by a flag in SharedPreferences. It goes to the internal event
 * dispatcher when listening is enabled with type "all", and through the SDK's formatData and
 * fireInternalEvent when analytics is enabled. Any Throwable after the timestamp write is logged
 * and swallowed.
 */
package io.evdezo.events2;

import android.content.Context;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.ujmtracker.HSLTrackerModule;

import java.util.ArrayList;
import java.util.HashMap;

public class BranchTrackerTask implements Runnable {
    public final HSLTrackerModule module;

    public BranchTrackerTask(HSLTrackerModule hslTrackerModule) {
        this.module = hslTrackerModule;
    }

    @Override
    public void run() {
        // The value is saved with apply(), which writes asynchronously, so
        // "BRANCH_TRACKER_TIMESTAMP" holds the epoch milliseconds of the latest run.
        long createdTimestamp = System.currentTimeMillis();
        module.context.getSharedPreferences("_EVDEZO_TRACKER_SP", Context.MODE_PRIVATE).edit()
                .putLong("BRANCH_TRACKER_TIMESTAMP", createdTimestamp)
                .apply();
        EvdezoSdk evdezoSdk = EvdezoSdk.instance;
        try {
            ProviderRegistry registry = evdezoSdk.providerRegistry;
            ArrayList<String> events = new ArrayList<>();
            // Gather the event names of every registered provider
            if (registry.enabled) {
                // A disabled registry leaves the list empty, and null providers and null or empty
                // name lists are skipped. Names that appear in more than one provider are kept as
                // duplicates.
                int providersSize = registry.providers.size();
                for (int i = 0; i < providersSize; i++) {
                    EventProvider eventProvider = registry.providers.get(i);
                    if (null != eventProvider) {
                        ArrayList<String> eventNames = eventProvider.getEventNames();
                        if (null != eventNames && !eventNames.isEmpty()) {
                            events.addAll(eventNames);
                        }
                    }
                }
            }
            if (HSLInternalUtils.getBooleanFromSharedPreferences(evdezoSdk.context, "is_lis_enabled")) {
                String listenerType = HSLInternalUtils.getStringFromSharedPreferences(evdezoSdk.context, "lis_type_sp_key");
                // Only the exact type "all" sends here, and a null or any other type sends
                // nothing. When the type matches, an empty list is still sent.
                if (listenerType != null && listenerType.equals("all")) {
                    HSLLogger.d("Sending internal event " + "nh_branch_tracker");
                    HSLLogger.d("Data for internal event " + "nh_branch_tracker" + "is " + events, LogGroup.PT);
                    InternalEventDispatcher.instance.trackEvent("nh_branch_tracker", events);
                }
            }

            if (HSLInternalUtils.getBooleanFromSharedPreferences(evdezoSdk.context, "is_analytics_enabled")) {
                HashMap<String, Object> tempHslData = new HashMap<>();
                HashMap<String, Object> hslData = null;
                // With no event names, formatData is not called and hslData stays null, so nothing
                // is fired, but the log line below still runs and prints null.
                if (events.size() > 0) {
                    hslData = evdezoSdk.formatData(events, "hsl");
                }
                if (hslData != null) {
                    evdezoSdk.fireInternalEvent(hslData, "nh_branch_tracker", "hsl", tempHslData);
                }

                HSLLogger.d("fireInternalEvent: " + "nh_branch_tracker" + "    Formatted hsl_data:    " + hslData, LogGroup.PT);
            }
        } catch (Throwable throwable) {
            HSLLogger.printStackTrace(throwable);
        }
    }
}
