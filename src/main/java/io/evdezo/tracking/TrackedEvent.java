/*
 * Represents one tracked event identified by name and vendor. Depending on the constructor used,
 * it carries either a timestamp, session and payload, or a map of attributes. buildKey joins name
 * and vendor into the lookup key that GoalConfig uses to index goals. getAttributeTypes describes
 * each attribute as an id paired with a coarse JSON type.
 */
package io.evdezo.tracking;

import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public class TrackedEvent {

    public String vendor, name, sessionId;
    public long timestamp;
    /**
     * Set only by the attribute constructor; the other constructor leaves it null, which
     * getAttributeTypes treats as having no attributes.
     */
    public HashMap<String, Object> attributes;
    public CoreJSONObject payload;

    public TrackedEvent(String name, String vendor, long timestamp, String source,
                                 String sessionId, CoreJSONObject payload) {
        this.name = name;
        this.vendor = vendor;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.payload = payload;
    }

    public TrackedEvent(String name, String vendor, HashMap<String, Object> attributes) {
        this.name = name;
        this.vendor = vendor;
        this.attributes = attributes;
    }

    /**
     * Kotlin's stringPlus concatenates and turns a null name into "null"; for example name "open"
     * and vendor "app" give "openapp".
     */
    public static String buildKey(String name, String vendor) {
        return Intrinsics.stringPlus(name, vendor);
    }

    /**
     * Returns an empty array when attributes is null; otherwise it returns one object per key,
     * each holding "id" and "type".
     */
    public CoreJSONArray getAttributeTypes() {
        CoreJSONArray attributeTypes = new CoreJSONArray();

        if (attributes == null) {
            return attributeTypes;
        }
        Set<String> keys = attributes.keySet();
        List<String> keyList = new ArrayList<>(keys);

        final int size = keyList.size();
        for (int i = 0; i < size; i++) {
            String keyStr = keyList.get(i);
            try {
                CoreJSONObject each = new CoreJSONObject();
                each.put("id", keyStr);
                Object valObj = attributes.get(keyStr);

                // Boolean maps to "boolean"; Integer, Double, Long and Float map to "number";
                // everything else, including null values and other numbers such as Short, stays
                // "string".
                String type = "string";
                if (valObj instanceof Boolean) {
                    type = "boolean";
                } else if (valObj instanceof Integer || valObj instanceof Double || valObj instanceof Long || valObj instanceof Float) {
                    type = "number";
                }
                each.put("type", type);

                attributeTypes.put(each);
            } catch (Exception ex) {
                // A failure on one attribute is logged and only that entry is skipped, so the
                // others still reach the result.
                HSLLogger.printStackTrace(ex);
            }
        }

        return attributeTypes;
    }
}
