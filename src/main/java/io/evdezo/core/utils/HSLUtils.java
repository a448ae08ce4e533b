package io.evdezo.core.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import io.evdezo.core.json.CoreJSONArray;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public final class HSLUtils {

    private static final long MILLIS_IN_A_DAY = 24L * 60 * 60 * 1000;

    private HSLUtils() {
    }

    /**
     * True for a non-empty string other than the text "null".
     */
    public static boolean isValueSet(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The number in a size such as "16px" or "-4": its digits, a sign and a point, so "16px" gives
     * "16". A value with no digits gives "0".
     */
    public static String getNumericValue(String value) {
        String number = value == null ? "" : value.replaceAll("[^0-9.\\-]", "");
        return number.isEmpty() ? "0" : number;
    }

    public static long getMillisInADay() {
        return MILLIS_IN_A_DAY;
    }

    /**
     * The integers of the array; entries that are not numbers are left out. Null gives an empty
     * set.
     */
    public static Set<Integer> createSetFromIntegerArray(CoreJSONArray array) {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof Number) {
                set.add(((Number) value).intValue());
            } else if (value instanceof String) {
                try {
                    set.add(Integer.parseInt((String) value));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return set;
    }

    /**
     * The offset from UTC in milliseconds of the named zone now; no name means the device's zone.
     */
    public static long getTimeOffset(String timezone) {
        TimeZone zone = isValueSet(timezone) ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault();
        return zone.getOffset(System.currentTimeMillis());
    }

    /**
     * Milliseconds since midnight of a time of day written "HH:mm" or "HH:mm:ss"; unreadable text
     * gives 0.
     */
    public static long getMillis(String timeOfDay) {
        if (!isValueSet(timeOfDay)) return 0L;
        String[] parts = timeOfDay.trim().split(":");
        long millis = 0L;
        long[] units = {3600000L, 60000L, 1000L};
        try {
            for (int i = 0; i < parts.length && i < units.length; i++) {
                millis += Long.parseLong(parts[i].trim()) * units[i];
            }
        } catch (NumberFormatException e) {
            return 0L;
        }
        return millis;
    }
}
