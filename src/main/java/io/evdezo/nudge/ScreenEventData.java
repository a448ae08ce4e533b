/*
 * Gathers screen, app, device and user details into a parameter map once, at construction, and
 * reads them back as text. buildParams reads the screenName and appVersion fields, so the
 * constructor sets both before calling it.
 */
package io.evdezo.nudge;

import android.os.Build;

import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.filters.HSLFiltersInternal;

import java.util.HashMap;

public class ScreenEventData {
    public String screenName;
    public String appVersion;
    public HashMap<String, Object> params;

    public ScreenEventData(String screenName, String appVersion) {
        this.screenName = screenName;
        this.appVersion = appVersion;
        this.params = buildParams();
    }

    public final HashMap<String, Object> buildParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("screen_name", screenName);
        params.put("app_version", appVersion);
        params.put("sdk_version", "9.0.2");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("user_id", HSLFiltersInternal.getInstance().getUniqueId());
        params.put("device_language", HSLInternalUtils.getDeviceLanguageCode());
        // The timestamp is fixed when the map is built; calling buildParams again returns a fresh
        // map but leaves params unchanged.
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /**
     * One of the params as text, or null.
     */
    public String getValue(String key) {
        Object value = params.get(key);
        // A missing key and a key mapped to null both return null; a timestamp of 1500 comes back
        // as "1500".
        return value == null ? null : String.valueOf(value);
    }
}
