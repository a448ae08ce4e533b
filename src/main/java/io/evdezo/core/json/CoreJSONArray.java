/*
 * Wraps an org.json JSONArray behind the module's own types. Values going in pass through
 * CoreJSONObject.unwrap, and values coming out pass through CoreJSONObject.wrap. org.json failures
 * are rethrown as the unchecked CoreJSONException.
 */
package io.evdezo.core.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of the module, kept in an org.json array.
 */
public class CoreJSONArray {

    final JSONArray array;

    public CoreJSONArray() {
        array = new JSONArray();
    }

    /**
     * Parse errors and a NullPointerException are both rethrown as CoreJSONException, so callers
     * handle a single exception type.
     */
    public CoreJSONArray(String text) throws CoreJSONException {
        try {
            array = new JSONArray(text);
        } catch (JSONException | NullPointerException e) {
            throw new CoreJSONException(e);
        }
    }

    /**
     * Package-private and shares the given array rather than copying it, so a change made through
     * either object shows in both.
     */
    CoreJSONArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public CoreJSONArray put(Object value) {
        array.put(CoreJSONObject.unwrap(value));
        return this;
    }

    public boolean isNull(int index) {
        return array.isNull(index);
    }

    /**
     * A nested object or array comes back wrapped. An index past the end gives null instead of
     * throwing, as get does.
     */
    public Object opt(int index) {
        return CoreJSONObject.wrap(array.opt(index));
    }

    public Object get(int index) throws CoreJSONException {
        try {
            return CoreJSONObject.wrap(array.get(index));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public CoreJSONObject getJSONObject(int index) throws CoreJSONException {
        try {
            return new CoreJSONObject(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public String getString(int index) throws CoreJSONException {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new CoreJSONException(e);
        }
    }

    public int optInt(int index) {
        return array.optInt(index);
    }

    public String optString(int index) {
        return array.optString(index);
    }

    /**
     * Null when the entry is missing or is not an object, so callers can test the result instead
     * of catching an exception.
     */
    public CoreJSONObject optJSONObject(int index) {
        org.json.JSONObject value = array.optJSONObject(index);
        return value == null ? null : new CoreJSONObject(value);
    }

    public CoreJSONArray optJSONArray(int index) {
        JSONArray value = array.optJSONArray(index);
        return value == null ? null : new CoreJSONArray(value);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
