package io.evdezo.core.filters;

import java.util.HashMap;

/**
 * The user's attributes (filters) that segments are evaluated against, and the user's id.
 */
public class HSLFiltersInternal {

    private static HSLFiltersInternal instance;

    private final HashMap<String, Object> filters = new HashMap<>();
    private final String uniqueId = "";

    public static synchronized HSLFiltersInternal getInstance() {
        if (instance == null) {
            instance = new HSLFiltersInternal();
        }
        return instance;
    }

    public synchronized String getUniqueId() {
        return uniqueId;
    }


    public synchronized Object getObject(String key) {
        return filters.get(key);
    }


    /**
     * A copy of every filter, so later changes don't alter a map handed out.
     */
    public synchronized HashMap<String, Object> getAllFilters() {
        return new HashMap<>(filters);
    }
}
