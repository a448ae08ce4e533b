package io.evdezo.core.base.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Settings of the module, kept in its own preferences file.
 */
public final class HSLInternalUtils {

    public static final String PREFS_NAME = "evdezo_internal_prefs";

    private HSLInternalUtils() {
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getStringFromSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The device's language, as an ISO 639 code such as "en".
     */
    public static String getDeviceLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
