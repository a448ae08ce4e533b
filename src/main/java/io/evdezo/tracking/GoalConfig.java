/*
 * Parses a prompt's goal configuration. It turns an interval given in minutes into milliseconds
 * and indexes goal entries by a key built from each goal's name and vendor. Goals that share a
 * name and vendor accumulate in one set under the same key.
 */
package io.evdezo.tracking;

import android.content.Context;

import io.evdezo.cleanup.PrefLookup;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.userjourney.models.PromptGoalEventCriteriaInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class GoalConfig {
    public final HashMap<String, Set<PromptGoalEventCriteriaInfo>> goalsByKey;
    public final CoreJSONArray goalsJson;
    public final long adIntervalMillis;

    public GoalConfig(Context context, CoreJSONObject criteriaSetsJson, String promptId) {
        long adInMins;
        // The stored per-prompt default is the fallback for "ad_in_mins"; for example 5 minutes
        // becomes 5 × 60000 = 300000 ms.
        adInMins = criteriaSetsJson.optLong("ad_in_mins", PrefLookup.getDefaultAdInMins(context, promptId));
        adIntervalMillis = adInMins * 60000L;

        goalsByKey = new HashMap<>();
        goalsJson = criteriaSetsJson.optJSONArray("goals");

        // A missing "goals" array leaves the map empty, and null slots in the array are skipped.
        for (int i = 0; goalsJson != null && i < goalsJson.length(); i++) {
            if (goalsJson.isNull(i)) {
                continue;
            }

            CoreJSONObject goalJson = goalsJson.optJSONObject(i);
            String goalName = goalJson.optString("nm");
            String goalVendor = goalJson.optString("ven");
            // Uses the same key scheme as TrackedEvent, so a tracked event's name and vendor can
            // look up its goals.
            String key = TrackedEvent.buildKey(goalName, goalVendor);

            CoreJSONObject resultType = goalJson.optJSONObject("type");
            CoreJSONObject rawCriteria = goalJson.optJSONObject("criteria");
            addGoal(key, new PromptGoalEventCriteriaInfo(rawCriteria, resultType));
        }
    }

    /**
     * Creates the key's set on first use, then adds the goal; HashSet equality decides whether a
     * repeated goal is kept.
     */
    public final void addGoal(String key, PromptGoalEventCriteriaInfo goalCriteriaInfo) {
        if (!goalsByKey.containsKey(key)) {
            goalsByKey.put(key, new HashSet<>());
        }
        goalsByKey.get(key).add(goalCriteriaInfo);
    }
}
