/*
 * Holds the event providers and merges what they collect for one event. collectAll asks each
 * non-null provider in list order. It appends every non-empty string list to one list, keeping
 * order and duplicates, and unions every non-null set into one set. The enabled flag defaults to
 * false, so until it is set the result is a pair of fresh empty collections and no provider is
 * called.
 */
package io.evdezo.events2;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProviderRegistry {
    public boolean enabled;

    public ArrayList<EventProvider> providers;

    public ProviderRegistry() {
        this.providers = new ArrayList<>();
    }

    public Pair<ArrayList<String>, Set<String>> collectAll(String event_name, String event_source, HashMap<String, Object> event_data) {
        ArrayList<String> array = new ArrayList<>();
        Set<String> promptEligibleActivities = new HashSet<>();
        if (!this.enabled) {
            return Pair.create(array, promptEligibleActivities);
        }
        int providersSize = providers.size();
        for (int i = 0; i < providersSize; i++) {
            EventProvider eventProvider = providers.get(i);
            if (null != eventProvider) {
                Pair<ArrayList<String>, Set<String>> result = eventProvider.collect(event_name, event_source, event_data);
                // A null pair, or a null half of a pair, adds nothing. For example, results
                // ([a,b],{X}) and ([b],null) merge to ([a,b,b],{X}).
                if (null != result) {
                    ArrayList<String> providerCollectedResult = result.first;
                    if (null != providerCollectedResult && !providerCollectedResult.isEmpty()) {
                        array.addAll(providerCollectedResult);
                    }
                    Set<String> promptEligibleActivityResult = result.second;
                    if (null != promptEligibleActivityResult) {
                        promptEligibleActivities.addAll(promptEligibleActivityResult);
                    }
                }
            }
        }
        return Pair.create(array, promptEligibleActivities);
    }
}
