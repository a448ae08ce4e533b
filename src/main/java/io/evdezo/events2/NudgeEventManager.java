/*
 * Lazily created singleton that replays nudge and prompt-dismiss data left in SharedPreferences.
 * Each kind is stored as a set of prompt ids in one preferences file, plus one file of string
 * values per id. flushPendingEvents reads both stores. It dispatches pending nudge records as
 * "evdezo_nudge_event" only when listening covers prompts, while analytics records always go
 * through firePromptEvent as "nh_prompt_dismiss". firePromptEvent hands the data to the SDK's
 * event handler when analytics is enabled, then deletes that prompt's analytics file contents and
 * removes its id from the key set.
 */
package io.evdezo.events2;

import android.content.Context;
import android.content.SharedPreferences;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NudgeEventManager {
    public static NudgeEventManager instance;

    /**
     * Double-checked locking: the first, unlocked check skips the lock once an instance exists.
     * The second check inside the lock stops two threads from each creating one.
     */
    public static NudgeEventManager getInstance() {
        if (null == instance) {
            synchronized (NudgeEventManager.class) {
                if (null == instance) {
                    instance = new NudgeEventManager();
                }
            }
        }
        return instance;
    }

    public final boolean isListEnabled(Context context) {
        if (HSLInternalUtils.getBooleanFromSharedPreferences(context, "is_lis_enabled")) {
            final String listenerType = HSLInternalUtils.getStringFromSharedPreferences(context, "lis_type_sp_key");
            // With listening enabled, a null type, "prompt" or "all" returns true, and any other
            // type returns false. Disabled listening also returns false, whereas BranchTrackerTask
            // requires exactly "all".
            return null == listenerType || (listenerType.equals("prompt") || listenerType.equals("all"));
        }

        return false;
    }

    /**
     * Flushes pending nudge events and pending prompt-dismiss analytics data stored in SharedPreferences.
     */
    public void flushPendingEvents(Context context) {
        if (isListEnabled(context)) {
            ArrayList<Map<String, String>> listOfMapsOfData = new ArrayList<>();

            try {
                final SharedPreferences nudgeKeysSetSP = context.getSharedPreferences("NUDGE_EVENTS_PENDING_KEYS_SET_SHARED_PREF", Context.MODE_PRIVATE);
                // The empty default makes a missing key yield no iterations.
                final Set<String> keysSet = nudgeKeysSetSP.getStringSet("NUDGE_EVENTS_PENDING_KEYS_SET_SHARED_KEY", new HashSet<String>());
                for (String promptId : keysSet) {
                    SharedPreferences nudgeDataSPForSpecificId = context.getSharedPreferences("NUDGE_EVENTS_PROPS_DATA_SHARED_PREF_" + promptId, Context.MODE_PRIVATE);
                    Map<String, String> mapOfData = new HashMap<>();
                    Map<String, ?> allDataFromSPL = nudgeDataSPForSpecificId.getAll();
                    Set<String> allDataKeys = allDataFromSPL.keySet();
                    for (String keyForSpecificData : allDataKeys) {
                        // Every value is read as a String. A value of another type makes getString
                        // throw, which ends the whole scan and keeps only the maps added so far.
                        final String dataForKey = nudgeDataSPForSpecificId.getString(keyForSpecificData, "");
                        mapOfData.put(keyForSpecificData, dataForKey);
                    }
                    listOfMapsOfData.add(mapOfData);
                }
            } catch (Throwable tr) {
                HSLLogger.printStackTrace(tr);
            }

            for (Map<String, String> map : listOfMapsOfData) {
                final String promptUniqueId = map.get("prompt_unique_id_key");
                // Records without "prompt_unique_id_key" are skipped and stay stored. The others
                // go to PrefsHelper.clearPendingNudgeEvent before being dispatched.
                if (null != promptUniqueId) {
                    PrefsHelper.clearPendingNudgeEvent(context, promptUniqueId);
                    HashMap<String, Object> data = new HashMap<>(map);
                    InternalEventDispatcher.instance.dispatchEvent("evdezo_nudge_event", data);
                }
            }
        }

        // This second pass runs whatever the listener setting and reads the analytics store the
        // same way as the first.
        ArrayList<Map<String, String>> listOfMapsOfData = new ArrayList<>();
        try {
            final SharedPreferences dataForAnalyticsKeySetSP = context.getSharedPreferences("NUDGE_EVENTS_DATA_FOR_ANALYTICS_SHARED_PREF", Context.MODE_PRIVATE);
            final Set<String> keysSet = dataForAnalyticsKeySetSP.getStringSet("NUDGE_EVENTS_DATA_FOR_ANALYTICS_KEYS", new HashSet<String>());
            if (null != keysSet) {
                for (String promptId : keysSet) {
                    SharedPreferences nudgeDataSPForSpecificId = context.getSharedPreferences("NUDGE_EVENTS_DATA_FOR_ANALYTICS_PREFIX_" + promptId, Context.MODE_PRIVATE);
                    Map<String, String> mapOfData = new HashMap<>();
                    Map<String, ?> allDataFromSPL = nudgeDataSPForSpecificId.getAll();
                    Set<String> allDataKeys = allDataFromSPL.keySet();
                    for (String keyForSpecificData : allDataKeys) {
                        final String dataForKey = nudgeDataSPForSpecificId.getString(keyForSpecificData, "");
                        mapOfData.put(keyForSpecificData, dataForKey);
                    }
                    listOfMapsOfData.add(mapOfData);
                }
            }
        } catch (Throwable tr) {
            HSLLogger.printStackTrace(tr);
        }

        for (Map<String, String> map : listOfMapsOfData) {
            final String promptUniqueId = map.get("prompt_unique_id_key");
            if (null != promptUniqueId) {
                // firePromptEvent deletes the record even when analytics is disabled. Records
                // lacking an id stay stored and are read again on every flush.
                firePromptEvent(context, new HashMap<String, Object>(map), "nh_prompt_dismiss");
            }
        }
    }

    public final void firePromptEvent(Context context, HashMap<String, Object> eventData, String eventId) {
        // Taking the id out first keeps it out of the handled data. The caller's map is changed in
        // place.
        final Object evdezoEventId = eventData.get("prompt_unique_id_key");
        eventData.remove("prompt_unique_id_key");

        EvdezoSdk evdezoSdk = EvdezoSdk.instance;
        try {
            if (HSLInternalUtils.getBooleanFromSharedPreferences(evdezoSdk.context, "is_analytics_enabled")) {
                // The source is always "hsl". A failure here is logged and does not stop the
                // cleanup below.
                evdezoSdk.eventHandler.handle(eventId, "hsl", eventData);
                HSLLogger.d("firePromptEvent: " + eventId + " # data: " + eventData, LogGroup.PT);
            }
        } catch (Throwable tr) {
            HSLLogger.printStackTrace(tr);
        }

        // A missing or non-String id skips cleanup and leaves the stored record in place.
        if (evdezoEventId instanceof String) {
            String promptUniqueId = (String) evdezoEventId;
            try {
                context.getSharedPreferences("NUDGE_EVENTS_DATA_FOR_ANALYTICS_PREFIX_" + promptUniqueId, Context.MODE_PRIVATE).edit().clear().apply();
                SharedPreferences nudgeDataForAnalyticsKeyStorageSP = context.getSharedPreferences("NUDGE_EVENTS_DATA_FOR_ANALYTICS_SHARED_PREF", Context.MODE_PRIVATE);
                Set<String> keysSet = nudgeDataForAnalyticsKeyStorageSP.getStringSet("NUDGE_EVENTS_DATA_FOR_ANALYTICS_KEYS", new HashSet<>());
                // The set returned by getStringSet must not be modified, so a copy is edited and
                // written back. Removing an absent id leaves the set as it was.
                Set<String> deepCopyKeysSet = new HashSet<>(keysSet);
                deepCopyKeysSet.remove(promptUniqueId);
                nudgeDataForAnalyticsKeyStorageSP.edit().putStringSet("NUDGE_EVENTS_DATA_FOR_ANALYTICS_KEYS", deepCopyKeysSet).apply();
            } catch (Throwable tr) {
                HSLLogger.printStackTrace(tr);
            }
        }
    }
}
