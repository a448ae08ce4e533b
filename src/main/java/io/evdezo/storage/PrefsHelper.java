/*
 * Static helpers that turn loosely typed JSON values into Java numbers, booleans and strings, and
 * keep SDK bookkeeping in SharedPreferences: pending nudges, event and attribute segment maps,
 * prompt filters, segment payloads and per-user prompt display times. Most methods open a named
 * preferences file, copy any stored string set before changing it, and write back with apply().
 * Per-user file and key names are built from HSLFiltersInternal's unique id, so they follow
 * whichever user is current at call time. The DELETE_SHARED_PREF_FILES flag is one-shot and
 * shared: the first call of deleteSharedPrefsIfEnabled, with any pattern, uses it up. The file
 * also has Base64 Java serialization, HMAC-SHA1 hex signing and view-position capture.
 */
package io.evdezo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.ixritra.android.R;
import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.filters.HSLFiltersInternal;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.core.security.ICrypto;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.cleanup.PrefLookup;
import io.evdezo.events.PatternFileFilter;
import io.evdezo.view.ViewLocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.GeneralUtils;
import unnamed.MiscUtils;

public class PrefsHelper {
    public static Typeface typeface;

    public static double requireFinite(double d) throws CoreJSONException {
        if (!Double.isInfinite(d) && !Double.isNaN(d)) {
            return d;
        }
        throw new CoreJSONException("Forbidden numeric value: " + d);
    }


    /**
     * A Double is returned as is, any other Number is widened, and a String goes through
     * Double.valueOf, which trims surrounding whitespace. Unparsable strings, booleans and null
     * all give null rather than an exception.
     */
    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }

        return null;
    }


    /**
     * Number inputs use intValue(), which wraps: Long 5000000000 becomes 705032704. String inputs
     * are parsed as a double and then cast, which truncates and saturates instead: "3.9" gives 3
     * and "1e10" gives Integer.MAX_VALUE.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }

        return null;
    }


    /**
     * Same rules as toInteger but for long: "9.99" gives 9, and "1e3" gives 1000 because strings
     * are parsed as double first. Values past the long range saturate on the String path, and
     * unparsable input gives null.
     */
    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }

        return null;
    }


    /**
     * Non-string values are rendered with String.valueOf, so 12 gives "12". Only null maps to
     * null.
     */
    public static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * Throws a CoreJSONException with an error message for the specified
     * value at the key position and the expected type.
     *
     * @param key     the key whose associated value is an incompatible type.
     * @param value   the value that cannot be converted.
     * @param message the name of the expected type.
     * @return never returns normally; the exception is always thrown
     */
    public static CoreJSONException valueConversionError(Object key, Object value, String message) {
        // Both branches throw, so the return type only lets callers write "throw
        // valueConversionError(...)" and keep the compiler's flow checks satisfied. The null
        // branch omits the type name because there is no class to report.
        if (value == null) {
            throw sneakyThrow(new CoreJSONException("Value at " + key + " is null."));
        }

        throw sneakyThrow(new CoreJSONException("Value " + value + " at " + key
                + " of type " + value.getClass().getName() + " cannot be converted to " + message));
    }

    /**
     * Throws a CoreJSONException with an error message for the specified value
     * and the expected type.
     *
     * @param value   the value that cannot be converted.
     * @param message the name of the expected type.
     * @return never returns normally; the exception is always thrown
     */
    public static CoreJSONException typeConversionError(Object value, String message) {
        // Like valueConversionError but without a key, for values that are not stored in an
        // object.
        if (value == null) {
            throw sneakyThrow(new CoreJSONException("Value is null."));
        }
        throw sneakyThrow(new CoreJSONException("Value " + value + " of type " + value.getClass().getName()
                + " cannot be converted to " + message));
    }

    /**
     * Runs at most once for the app's preferences data, because the shared flag flips to false on
     * the first call. Every file in shared_prefs whose name matches patternStr followed by at
     * least one more character is then deleted, and each failed delete is logged without stopping
     * the loop.
     */
    public static void deleteSharedPrefsIfEnabled(Context context, String patternStr) {
        if (!consumeDeleteSharedPrefsFlag(context)) {
            return;
        }
        File dir = new File(
                context.getFilesDir().getParent() + "/shared_prefs/");
        // The ".+" suffix means the bare prefix name itself never matches; only longer names such
        // as the prefix plus a prompt id do.
        Pattern pattern = Pattern.compile(patternStr + ".+");
        File[] listOfFiles = dir.listFiles(new io.evdezo.events2.PatternFileFilter(pattern));
        for (File listOfFile : listOfFiles) {
            try {
                listOfFile.delete();
            } catch (Exception e) {
                HSLLogger.printStackTrace(e);
            }
        }
    }

    /**
     * Reshapes a config payload into the form used for deletion. For example, "up"
     * {"7":{"dt":"string","k":"color"}} gives config_id_metadata_map {"7":{"data_type":"string"}}
     * and config_name_id_map {"color":"7"}. Any error is logged, and because all puts into newJson
     * come after the loop, a failure inside the loop returns an empty object. A null configJson
     * also returns an empty object.
     */
    public static CoreJSONObject buildConfigDeletionJson(CoreJSONObject configJson) {
        CoreJSONObject newJson = new CoreJSONObject();
        if (configJson != null) {
            try {
                CoreJSONObject updatedSuperConfigsJson = configJson.optJSONObject("up");
                CoreJSONObject configIdMap = new CoreJSONObject();
                CoreJSONObject superConfigMap = new CoreJSONObject();

                // Keys are copied into a list first so the loop works on a fixed snapshot while it
                // reads entries.
                List<String> superConfigIds = new ArrayList<>(updatedSuperConfigsJson.keySet());
                int superConfigIdsSize = superConfigIds.size();
                for (int i = 0; i < superConfigIdsSize; i++) {
                    String id = superConfigIds.get(i);
                    CoreJSONObject superConfigJson = updatedSuperConfigsJson.optJSONObject(id);
                    if (superConfigJson != null) {
                        CoreJSONObject metadataJson = new CoreJSONObject();
                        metadataJson.put("data_type", superConfigJson.optString("dt"));
                        superConfigMap.put(id, metadataJson);
                        configIdMap.put(superConfigJson.optString("k"), id);
                    }
                }

                // A missing "d" section is replaced with an empty object, so "all" and
                // "configs_to_delete" still get written from its optional getters.
                CoreJSONObject configsToDeleteJson = configJson.optJSONObject("d");
                if (configsToDeleteJson == null) {
                    configsToDeleteJson = new CoreJSONObject();
                }

                newJson.put("all", configsToDeleteJson.optBoolean("all"));
                newJson.put("configs_to_delete", configsToDeleteJson.optJSONArray("k"));
                newJson.put("super_configs", updatedSuperConfigsJson);
                newJson.put("config_id_metadata_map", superConfigMap);
                newJson.put("config_name_id_map", configIdMap);
            } catch (Throwable e) {
                HSLLogger.printStackTrace(e);
            }
        }

        return newJson;
    }

    /**
     * Returns an empty string, not null, when no entry is stored for promptJid.
     */
    public static String getUserFreqMapValue(Context context, String promptJid) {
        return context.getSharedPreferences("userFreqMapSharedPref", Context.MODE_PRIVATE).getString(promptJid, "");
    }

    public static void clearPendingNudgeEvent(Context context, String promptJid) {
        try {
            //remove the prompt from pending nudges set
            SharedPreferences sharedPreferencesNudgeEventsHistorySP = context.getSharedPreferences("NUDGE_EVENTS_PENDING_KEYS_SET_SHARED_PREF", Context.MODE_PRIVATE);
            // The set returned by getStringSet must not be changed in place, so it is copied
            // before the prompt id is removed and the copy is written back.
            Set<String> oldNudgesPendingSet = new HashSet<>(sharedPreferencesNudgeEventsHistorySP.getStringSet("NUDGE_EVENTS_PENDING_KEYS_SET_SHARED_KEY", new HashSet<>()));
            oldNudgesPendingSet.remove(promptJid);
            sharedPreferencesNudgeEventsHistorySP.edit().putStringSet("NUDGE_EVENTS_PENDING_KEYS_SET_SHARED_KEY", oldNudgesPendingSet).apply();

            //clearing its data
            SharedPreferences sharedPreferencesNudgeEventData = context.getSharedPreferences("NUDGE_EVENTS_PROPS_DATA_SHARED_PREF_" + promptJid, Context.MODE_PRIVATE);
            // The per-prompt file is only emptied here. Removing such files from disk is left to
            // the one-shot sweep on the next line, which deletes files with that prefix only if
            // the flag has not been used yet.
            sharedPreferencesNudgeEventData.edit().clear().apply();
            deleteSharedPrefsIfEnabled(context, "NUDGE_EVENTS_PROPS_DATA_SHARED_PREF_");
        } catch (Throwable e) {
            HSLLogger.printStackTrace(e);
        }
    }

    /**
     * Records under the legacy file name that its entries were already copied, so
     * getPromptDisplayTimePrefs does not copy them again.
     */
    public static void markPromptDisplayTimeMigrated(Context context, String promptDisplayTimePrefName) {
        context.getSharedPreferences("promptDisplayTimeSPMigrationMap", Context.MODE_PRIVATE).edit().putBoolean(promptDisplayTimePrefName, true).apply();
    }

    /**
     * Adds segmentName to, or removes it from, the segment set stored under each event name. All
     * changes share one editor and a single apply() at the end. An event with no stored set starts
     * from an empty set, so removing from it writes an empty set, and an empty eventNames set
     * applies no changes.
     */
    public static void updateEventSegmentMap(Context context, Set<String> eventNames, String segmentName, boolean add) {
        SharedPreferences sharedPreference = context.getSharedPreferences("event_segment_map", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();

        List<String> eventNamesList = new ArrayList<>(eventNames);
        int eventNamesCount = eventNamesList.size();
        for (int i = 0; i < eventNamesCount; i++) {
            String eventName = eventNamesList.get(i);
            Set<String> oldSegments = sharedPreference.getStringSet(eventName, new HashSet<>());
            if (oldSegments != null) {
                Set<String> updatedSegments = new HashSet<>(oldSegments);
                if (add) {
                    updatedSegments.add(segmentName);
                } else {
                    updatedSegments.remove(segmentName);
                }

                editor.putStringSet(eventName, updatedSegments);
            }
        }
        editor.apply();
    }

    /**
     * getLocationInWindow fills the array as {x, y} in pixels relative to the window. A null view
     * produces a ViewLocation built from null instead of throwing.
     */
    public static ViewLocation getViewLocation(View view) {
        if (view != null) {
            int[] viewLocation = new int[2];
            view.getLocationInWindow(viewLocation);
            return new ViewLocation(viewLocation);
        } else {
            return new ViewLocation(null);
        }
    }

    /**
     * Reverses serializeToBase64. Base64 decoding runs before the try, so malformed Base64 reaches
     * the caller as an IllegalArgumentException, while stream, class or cast errors are logged and
     * return null.
     */
    public static Serializable deserializeObject(String encoded) {
        if (encoded == null) {
            return null;
        }

        byte[] data = Base64.decode(encoded, 0);
        Serializable object = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            object = (Serializable) ois.readObject();
        } catch (Exception e) {
            HSLLogger.printStackTrace(e, "Exception while deserialize configs", LogGroup.CJ);
        }
        return object;
    }

    /**
     * Only Boolean values and the words "true" or "false" in any letter case convert. Numbers such
     * as 1, and every other string, give null.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String sValue = (String) value;

            if ("true".equalsIgnoreCase(sValue)) {
                return true;
            } else if ("false".equalsIgnoreCase(sValue)) {
                return false;
            }
        }

        return null;
    }

    /**
     * An empty prefsName selects the app's default preferences file. A missing key gives null. A
     * key holding a non-string value makes getString throw ClassCastException.
     */
    public static String getStringFromPreferences(Context context, String prefsName, String prefsKey) {
        SharedPreferences prefs;
        if (HSLInternalUtils.isEmpty(prefsName)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        if (prefs.contains(prefsKey)) {
            return prefs.getString(prefsKey, null);
        }

        return null;
    }

    /**
     * Flag 0 is Base64.DEFAULT, which may insert line breaks; deserializeObject decodes with the
     * same flag. Returns null if serialization fails.
     */
    public static String serializeToBase64(Serializable serializable) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(serializable);
            // Closing the stream flushes its buffer into baos; reading the bytes before this could
            // return an incomplete stream.
            oos.close();

            return Base64.encodeToString(baos.toByteArray(), 0);
        } catch (IOException e) {
            HSLLogger.printStackTrace(e);
        }

        return null;
    }

    /**
     * Passes the event-and-vendor key, then the unique user id (or an empty string when the filter
     * is not user-specific), then "." and propName to MiscUtils in that order.
     * savePromptEventFilters always passes false, so its keys never contain a user id.
     */
    public static String buildFilterKey(String eventName, String vendor, String propName, boolean isUserSpecificFilter) {
        final String eventVendorKey = MiscUtils.appendTwoStrings(eventName, vendor);
        final String userSpecificExtractor = isUserSpecificFilter ? HSLFiltersInternal.getInstance().getUniqueId() : "";
        final String propNameSuffix = ".";
        return MiscUtils.appendThreeStrings(eventVendorKey, userSpecificExtractor, propNameSuffix, propName);
    }

    /**
     * nudgeIdSet must hold at least one "___" separator: "abc___1.2" gives journey_hash "abc" and
     * node_path "1.2", and input without it throws ArrayIndexOutOfBoundsException at index 1.
     * Prompt fields missing from goalJson come from optString's default, and the counter and
     * vendor entries are fixed values.
     */
    public static HashMap<String, String> buildHslEventMap(String eventName, CoreJSONObject goalJson, String nudgeIdSet, String appId) {
        String[] nudgeIds = nudgeIdSet.split("___");
        String uniqueJourneyId = nudgeIds[0];
        String nodePath = nudgeIds[1];
        HashMap<String, String> hslEventMap = GeneralUtils.singletonStringMap("event_name", eventName);
        hslEventMap.put("prompt_name", goalJson.optString("prompt_name"));
        hslEventMap.put("prompt_template", goalJson.optString("prompt_template"));
        hslEventMap.put("hsl_identity", goalJson.optString("hsl_identity"));
        hslEventMap.put("app_id", appId);
        hslEventMap.put("hsl_data", MiscUtils.appendThreeStrings(new StringBuilder(), uniqueJourneyId, nodePath, ","));
        hslEventMap.put("journey_hash", uniqueJourneyId);
        hslEventMap.put("node_path", nodePath);
        hslEventMap.put("hsl_counter", "1");
        hslEventMap.put("_hsl_vendor", "hsl");
        return hslEventMap;
    }

    /**
     * Turns on the eleven groups listed here one by one. A group added to LogGroup later would
     * have to be added to this list as well.
     */
    public static void enableAllLogGroups() {
        LogGroup.TG.setEnabled(true);
        LogGroup.DV.setEnabled(true);
        LogGroup.PT.setEnabled(true);
        LogGroup.GT.setEnabled(true);
        LogGroup.CS.setEnabled(true);
        LogGroup.CJ.setEnabled(true);
        LogGroup.WS.setEnabled(true);
        LogGroup.HC.setEnabled(true);
        LogGroup.AI.setEnabled(true);
        LogGroup.RC.setEnabled(true);
        LogGroup.OT.setEnabled(true);
    }

    /**
     * Same sweep as deleteSharedPrefsIfEnabled but without checking the one-shot flag, and every
     * error, including a null file listing, is swallowed by the outer catch.
     * getPromptDisplayTimePrefs relies on this to remove legacy per-user files.
     */
    public static void deleteSharedPrefsFiles(Context context, String patternStr) {
        try {
            File dir = new File(
                    context.getFilesDir().getParent() + "/shared_prefs/");

            Pattern pattern = Pattern.compile(patternStr + ".+");
            File[] listOfFiles = dir.listFiles(new PatternFileFilter(pattern));
            int fileLen = listOfFiles.length;
            for (int i = 0; i < fileLen; i++) {
                try {
                    listOfFiles[i].delete();
                } catch (Exception e) {
                    HSLLogger.printStackTrace(e);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * The tag on parentView acts as a cached switch. A view with no tag is marked true on first
     * check, so indexing is on by default and stays on. An existing tag is parsed, and any result
     * other than true, including an unparsable tag, counts as disabled.
     */
    @Deprecated
    public static boolean isEvdezoIndexingEnabled(ViewGroup parentView) {
        if (parentView != null) {
            final boolean parsedResult;
            final int enableEvdezoIndicesTag = R.id.enable_evdezo_indices;
            Object tagVal = parentView.getTag(enableEvdezoIndicesTag);
            if (tagVal == null) {
                parentView.setTag(enableEvdezoIndicesTag, true);
                HSLLogger.d("HSLIndexManager: Evdezo Indices enabled");
                parsedResult = true;
            } else {
                Boolean parentResult = HSLUtils.parseBooleanTagValue(tagVal, "enable_evdezo_indices");
                parsedResult = Objects.equals(parentResult, true);
                if (!parsedResult) {
                    HSLLogger.d("HSLIndexManager: Evdezo Indices are disabled for parent view");
                }
            }
            return parsedResult;
        } else {
            HSLLogger.d("HSLIndexManager: Error enabling Evdezo indices. Parent view is null");
        }
        return false;
    }

    /**
     * For each text variable of type "event" that has vendor, eventName and propName set, adds a
     * non-user-specific filter key to the shared filter set. The set is read, copied and written
     * again for each matching variable, so keys added earlier in the loop are kept. A body without
     * "textVariables" changes nothing.
     */
    public static void savePromptEventFilters(Context context, CoreJSONObject body) {
        final CoreJSONObject textVariablesJson;
        if (body.has("textVariables")) {
            textVariablesJson = body.optJSONObject("textVariables");
        } else {
            textVariablesJson = null;
        }
        if (textVariablesJson != null) {
            final List<String> textVariableIds = new ArrayList<>(textVariablesJson.keySet());
            final int l1 = textVariableIds.size();
            for (int i1 = 0; i1 < l1; i1++) {
                final String id = textVariableIds.get(i1);
                final CoreJSONObject currTextVarJson = textVariablesJson.optJSONObject(id);
                final String type = currTextVarJson.optString("type", "");
                final String vendor = currTextVarJson.optString("vendor");
                final String eventName = currTextVarJson.optString("eventName");
                final String propName = currTextVarJson.optString("propName");
                if ("event".equals(type) && HSLUtils.isValueSet(propName) && HSLUtils.isValueSet(eventName) && HSLUtils.isValueSet(vendor)) {
                    final SharedPreferences filtersSP = context.getSharedPreferences("_PROMPT_FILTERS_SP", Context.MODE_PRIVATE);
                    Set<String> filters = filtersSP.getStringSet("HSL_PROMPT_FILTERS_SP", new HashSet<>());
                    // The copy keeps the returned preference set unchanged and also covers a null
                    // value read back from storage.
                    final Set<String> filtersCpy = filters == null ? new HashSet<>() : new HashSet<>(filters);
                    filtersCpy.add(buildFilterKey(eventName, vendor, propName, false));//non-extracted filter
                    filtersSP.edit().putStringSet("HSL_PROMPT_FILTERS_SP", filtersCpy).apply();
                }
            }
        }
    }

    /**
     * Same add-or-remove logic as updateEventSegmentMap, applied to attribute names in the
     * attribute_segment_map file.
     */
    public static void updateAttributeSegmentMap(Context context, Set<String> attrNames, String segmentName, boolean add) {
        SharedPreferences sharedPreference = context.getSharedPreferences("attribute_segment_map", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();

        List<String> attrNamesList = new ArrayList<>(attrNames);
        int attrNamesCount = attrNamesList.size();
        for (int i = 0; i < attrNamesCount; i++) {
            String attrName = attrNamesList.get(i);
            Set<String> oldSegments = sharedPreference.getStringSet(attrName, new HashSet<>());
            if (oldSegments != null) {
                Set<String> updatedSegments = new HashSet<>(oldSegments);
                if (add) {
                    updatedSegments.add(segmentName);
                } else {
                    updatedSegments.remove(segmentName);
                }

                editor.putStringSet(attrName, updatedSegments);
            }
        }
        editor.apply();
    }

    /**
     * Writes x, y, h and w in dp, with x and y taken relative to the window. Only
     * CoreJSONException from the puts is caught and logged; other exceptions propagate.
     */
    public static void addViewPositionToJson(View view, CoreJSONObject returnValJson) {
        try {
            ViewLocation currentELementLocation = PrefsHelper.getViewLocation(view);
            // will add the view position on screen
            returnValJson.put("x", HSLUtils.pxToDp(currentELementLocation.x));
            returnValJson.put("y", HSLUtils.pxToDp(currentELementLocation.y));
            returnValJson.put("h", HSLUtils.pxToDp(view.getHeight()));
            returnValJson.put("w", HSLUtils.pxToDp(view.getWidth()));
            HSLLogger.d("Location on screen for element " + view.getClass().getName() + " is " + returnValJson, LogGroup.PT);
        } catch (CoreJSONException e) {
            HSLLogger.printStackTrace(e);
        }
    }

    /**
     * promptJid is split on "___" like the id in buildHslEventMap, and nudge_id joins both parts
     * without a separator, so "p1___j9" gives "p1j9". Interaction_Map_Name comes from a two-step
     * lookup, promptJid to journey id and then journey id to name, and it is null when the first
     * lookup finds nothing.
     */
    public static HashMap<String, Object> buildPromptAnalyticsMap(Context context, CoreJSONObject goalJson, String promptJid, String appId, Boolean isPromptsListener) {
        String promptId;
        String journeyId;

        String[] nudgeIds = promptJid.split("___");
        promptId = nudgeIds[0];
        journeyId = nudgeIds[1];
        HashMap<String, Object> promptAnalyticsMap = new HashMap<>();

        String originalJourneyId = PrefLookup.readString(context.getSharedPreferences("promptIdJidMapSharedPref", Context.MODE_PRIVATE), promptJid, "Journey Id is missing.", null);

        promptAnalyticsMap.put("Interaction_Map_Name", originalJourneyId != null ? PrefLookup.readString(context.getSharedPreferences("journeyIdJourneyNameMapSharedPref", Context.MODE_PRIVATE), originalJourneyId, "Journey Name is missing.", null) : null);

        promptAnalyticsMap.put("Nudge_Name", goalJson.optString("prompt_name"));
        promptAnalyticsMap.put("Nudge_Type", goalJson.optString("prompt_template_name"));
        promptAnalyticsMap.put("App_Id", appId);
        promptAnalyticsMap.put("User_Id", HSLFiltersInternal.getInstance().getUniqueId());
        promptAnalyticsMap.put("prompt_lis_enabled_key", isPromptsListener);
        promptAnalyticsMap.put("nudge_id", promptId + journeyId);


        return promptAnalyticsMap;
    }

    /**
     * With checkForMigration set, entries of the legacy file named by getPromptDisplayTimePrefName
     * are copied once into the current file, and then the legacy file is cleared. The finally
     * block always marks the migration done and sweeps the legacy files, so the copy is never
     * retried, even after a failure. Every legacy value is cast to Long, and any other type aborts
     * the copy of the remaining entries.
     */
    public static SharedPreferences getPromptDisplayTimePrefs(Context context, boolean checkForMigration) {
        if (checkForMigration) {
            final String sharedPrefFileName = getPromptDisplayTimePrefName();
            // copy entries of the legacy per-user file into the current one, once
            if (!context.getSharedPreferences("promptDisplayTimeSPMigrationMap", Context.MODE_PRIVATE).getBoolean(sharedPrefFileName, false)) {
                try {
                    final SharedPreferences oldSharedPref = context.getSharedPreferences(getPromptDisplayTimePrefName(), Context.MODE_PRIVATE);
                    final Set<? extends Map.Entry<String, ?>> allPrefEntries = oldSharedPref.getAll().entrySet();
                    if (allPrefEntries.size() > 0) {
                        // Recursing with false skips the migration check and only resolves the
                        // current file, so the copy cannot start again.
                        final SharedPreferences.Editor newSharedPrefEditor = getPromptDisplayTimePrefs(context, false).edit();
                        for (Map.Entry<String, ?> entry : allPrefEntries) {
                            newSharedPrefEditor.putLong(entry.getKey(), (Long) entry.getValue());
                        }
                        newSharedPrefEditor.apply();
                    }
                    oldSharedPref.edit().clear().apply();
                } catch (Throwable ignore) {
                } finally {
                    markPromptDisplayTimeMigrated(context, getPromptDisplayTimePrefName());
                    deleteSharedPrefsFiles(context, "promptDisplayTimeMapSharedPref_");
                }
            }
        }
        // The current file name is saved per unique id in promptDisplayTimeSPNameMap, so each user
        // keeps the same file across calls. A new user gets "promptDisplayTimeMapSharedPref-" plus
        // the current time in milliseconds. The hyphen keeps these names apart from the underscore
        // prefix swept above.
        final String uniqueId = HSLFiltersInternal.getInstance().getUniqueId();
        final SharedPreferences cloneNamesSharedPref = context.getSharedPreferences("promptDisplayTimeSPNameMap", Context.MODE_PRIVATE);
        String cloneName;
        if (cloneNamesSharedPref.contains(uniqueId)) {
            cloneName = cloneNamesSharedPref.getString(uniqueId, "promptDisplayTimeMapSharedPref-");
        } else {
            cloneName = "promptDisplayTimeMapSharedPref-" + System.currentTimeMillis();
            MiscUtils.putStringPref(cloneNamesSharedPref, uniqueId, cloneName);
        }
        return context.getSharedPreferences(cloneName, Context.MODE_PRIVATE);
    }

    public static String getPromptDisplayTimePrefName() {
        return "promptDisplayTimeMapSharedPref_" + HSLFiltersInternal.getInstance().getUniqueId();
    }

    /**
     * The flag defaults to true, so the first call returns true and stores false, and every later
     * call returns false. It is a single key shared by every caller, whatever file pattern they
     * use.
     */
    public static boolean consumeDeleteSharedPrefsFlag(Context context) {
        boolean val = context.getSharedPreferences("DELETE_SHARED_PREF_FILES", Context.MODE_PRIVATE).getBoolean("DELETE_SHARED_PREF_FILES", true);
        if (val) {
            context.getSharedPreferences("DELETE_SHARED_PREF_FILES", Context.MODE_PRIVATE).edit().putBoolean("DELETE_SHARED_PREF_FILES", false).apply();
        }
        return val;
    }

    /**
     * keyString.getBytes() uses the platform default charset. The result is lowercase hex with two
     * characters per byte, so a 20-byte HMAC-SHA1 digest gives 40 characters.
     */
    public static String hmacSha1Hex(String keyString, byte[] bytesToEncode)
            throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec signingKey = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(bytesToEncode);

        final char[] hexChars = "0123456789abcdef".toCharArray();
        char[] hexArray = new char[rawHmac.length * 2];
        int i1 = 0;
        for (byte l : rawHmac) {
            // Masking with 0xFF stops sign extension. A byte of -81 becomes 175, its high nibble
            // 10 maps to 'a' and its low nibble 15 maps to 'f'. Without the mask, v >>> 4 on a
            // negative int would index past the 16-entry table.
            final int v = l & 0xFF;
            hexArray[i1++] = hexChars[v >>> 4];
            hexArray[i1++] = hexChars[v & 0x0F];
        }
        final String result = new String(hexArray);
        return result;
    }

    /**
     * Stores the segmentation JSON under segmentSetName, encrypted when aesCryptoEnabled is set. A
     * per-name flag in a separate file records which form was written, so readers must check that
     * flag to know whether to decrypt. Any failure, including encryption, is logged and not
     * rethrown.
     */
    public static void saveSegmentMap(Context context, String segmentSetName, CoreJSONObject segmentation, ICrypto aes, Boolean aesCryptoEnabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("segment_map", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String segmentationData = segmentation.toString();
        try {
            SharedPreferences encryptFlag = context.getSharedPreferences("evdezo_segment_encrypted_map", Context.MODE_PRIVATE);
            encryptFlag.edit().putBoolean(segmentSetName, aesCryptoEnabled).apply();
            if (aesCryptoEnabled) {
                editor.putString(segmentSetName, aes.aesEncrypt(segmentationData));
            } else {
                editor.putString(segmentSetName, segmentationData);
            }
            editor.apply();
        } catch (Exception e) {
            HSLLogger.printStackTrace(e);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, and T is inferred as an unchecked type at each call
        // site. This lets the checked CoreJSONException propagate without a throws clause; nothing
        // is ever returned.
        throw (T) thrown;
    }

}
