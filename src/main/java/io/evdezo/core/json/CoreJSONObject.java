/*
 * Wraps an org.json JSONObject behind the module's own API. Stored values are unwrapped to their
 * org.json form and read values are wrapped back, so the underlying tree holds only org.json types
 * while callers see CoreJSONObject and CoreJSONArray. The get accessors throw CoreJSONException
 * when a name is missing or holds the wrong type, and the opt accessors return a default instead.
 * toHashMap turns the whole tree into plain Java collections.
 */
package io.evdezo.core.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object of the module, kept in an org.json object; nested objects and arrays come back as
 * CoreJSONObject and CoreJSONArray.
 */
public class CoreJSONObject {

    /**
     * The JSON null value.
     */
    public static final Object NULL = JSONObject.NULL;

    /**
     * The org.json object that holds the data. CoreJSONArray reaches it through unwrap, and
     * wrapping shares it rather than copying it.
     */
    final JSONObject json;

    public CoreJSONObject() {
        json = new JSONObject();
    }

    public CoreJSONObject(String text) throws CoreJSONException {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            throw new CoreJSONException(e);
        }
    }

    public CoreJSONObject(Map<?, ?> map) {
        json = new JSONObject(map);
    }

    /**
     * Package-private so that CoreJSONArray and wrap can share an existing org.json object without
     * copying it.
     */
    CoreJSONObject(JSONObject json) {
        this.json = json;
    }

    /**
     * Turns an org.json object or array into the module's wrapper. Any other value, including
     * null, passes through unchanged.
     */
    static Object wrap(Object value) {
        if (value instanceof JSONObject) return new CoreJSONObject((JSONObject) value);
        if (value instanceof JSONArray) return new CoreJSONArray((JSONArray) value);
        return value;
    }

    /**
     * Reverses wrap so the tree never holds wrappers. For example, putting a CoreJSONArray stores
     * its inner JSONArray.
     */
    static Object unwrap(Object value) {
        if (value instanceof CoreJSONObject) return ((CoreJSONObject) value).json;
        if (value instanceof CoreJSONArray) return ((CoreJSONArray) value).array;
        return value;
    }

    /**
     * A null value is kept under its name as JSON null.
     */
    public CoreJSONObject put(String name, Object value) throws CoreJSONException {
        try {
            // JSONObject.NULL is stored instead of null because org.json's put removes a name
            // given null. This way has returns true and isNull returns true.
            json.put(name, value == null ? JSONObject.NULL : unwrap(value));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
        return this;
    }

    /**
     * The primitive overloads box the value and go through the Object put, so every write takes
     * one path.
     */
    public CoreJSONObject put(String name, long value) throws CoreJSONException {
        return put(name, (Object) value);
    }

    public CoreJSONObject put(String name, int value) throws CoreJSONException {
        return put(name, (Object) value);
    }

    public CoreJSONObject put(String name, boolean value) throws CoreJSONException {
        return put(name, (Object) value);
    }

    /**
     * org.json rejects a NaN or infinite double, which surfaces here as CoreJSONException.
     */
    public CoreJSONObject put(String name, double value) throws CoreJSONException {
        return put(name, (Object) value);
    }

    /**
     * Returns the removed value wrapped, or null when the name was absent.
     */
    public Object remove(String name) {
        return wrap(json.remove(name));
    }

    public boolean has(String name) {
        return json.has(name);
    }

    /**
     * True both for a missing name and for a name holding JSON null.
     */
    public boolean isNull(String name) {
        return json.isNull(name);
    }

    public int length() {
        return json.length();
    }

    public Object opt(String name) {
        return wrap(json.opt(name));
    }

    public Object get(String name) throws CoreJSONException {
        try {
            return wrap(json.get(name));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public String getString(String name) throws CoreJSONException {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    /**
     * A number or numeric text is converted to int, with a double truncated. Other values throw.
     */
    public int getInt(String name) throws CoreJSONException {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public long getLong(String name) throws CoreJSONException {
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public boolean getBoolean(String name) throws CoreJSONException {
        try {
            return json.getBoolean(name);
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public CoreJSONObject getJSONObject(String name) throws CoreJSONException {
        try {
            return new CoreJSONObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public CoreJSONArray getJSONArray(String name) throws CoreJSONException {
        try {
            return new CoreJSONArray(json.getJSONArray(name));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    /**
     * A missing name gives an empty string, not null.
     */
    public String optString(String name) {
        return json.optString(name);
    }

    public String optString(String name, String fallback) {
        return json.optString(name, fallback);
    }

    public int optInt(String name) {
        return json.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }

    public long optLong(String name) {
        return json.optLong(name);
    }

    public long optLong(String name, long fallback) {
        return json.optLong(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return json.optDouble(name, fallback);
    }

    public boolean optBoolean(String name) {
        return json.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return json.optBoolean(name, fallback);
    }

    public CoreJSONObject optJSONObject(String name) {
        JSONObject value = json.optJSONObject(name);
        return value == null ? null : new CoreJSONObject(value);
    }

    public CoreJSONArray optJSONArray(String name) {
        JSONArray value = json.optJSONArray(name);
        return value == null ? null : new CoreJSONArray(value);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /**
     * Copies the names into a LinkedHashSet so the set keeps the order of keys and later changes
     * to the object don't alter it.
     */
    public Set<String> keySet() {
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /**
     * The members as a map; nested objects become maps and arrays lists, JSON null stays.
     */
    public java.util.HashMap<String, Object> toHashMap() {
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, plain(json.opt(key)));
        }
        return map;
    }

    /**
     * Converts values recursively: objects go through toHashMap, arrays become ArrayLists with
     * each element converted, and anything else is returned as is. For example, {"a":[1,{"b":2}]}
     * yields a map whose "a" is the list [1, {b=2}].
     */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) return new CoreJSONObject((JSONObject) value).toHashMap();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            java.util.ArrayList<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.opt(i)));
            return list;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
