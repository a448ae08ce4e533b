package io.evdezo.events;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds what segment evaluation shares between segments: the user's filters, fetched once.
 */
public class AnalyticsManager2 {

    private static AnalyticsManager2 instance;

    public final Context context;
    public HashMap<String, Object> allFilters;

    private AnalyticsManager2(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager2(context.getApplicationContext());
        }
        return instance;
    }
}
