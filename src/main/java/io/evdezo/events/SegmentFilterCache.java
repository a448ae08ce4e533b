/*
 * Keeps one process-wide holder of the application context and the user's filters, shared by every
 * segment evaluation. getInstance creates it on the first call and returns that same object
 * afterwards.
 */
package io.evdezo.events;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds what segment evaluation shares between segments: the user's filters, fetched once.
 */
public class SegmentFilterCache {

    private static SegmentFilterCache instance;

    public final Context context;
    public HashMap<String, Object> allFilters;

    private SegmentFilterCache(Context context) {
        this.context = context;
    }

    public static synchronized SegmentFilterCache getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the holder from holding on to the calling
            // activity.
            instance = new SegmentFilterCache(context.getApplicationContext());
        }
        return instance;
    }
}
