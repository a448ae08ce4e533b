/*
 * Counts how often each value occurs under each JSON key found in event rows, handling one cursor
 * row per call to collectCounts. A row whose ENCRYPTED flag is 1 is decrypted first. The JSON is
 * then parsed, tested against the optional ConditionNode, and its key/value pairs are added into
 * the countsMap that the caller passes in and receives back. The returned Long is the row's TS
 * when the row was counted and 0 otherwise. EventColumns fixes the cursor index used for each
 * read.
 */
package io.evdezo.eventdb;

import android.database.Cursor;
import android.util.Pair;

import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.crypto.CryptoCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class EventStatsCollector extends EventTableBase {

    /**
     * countsMap is keyed by JSON key, then by value. For example, after rows {"a":1} and
     * {"a":1,"b":"x"} it holds a→{1→2} and b→{"x"→1}, since one map is shared across all calls.
     */
    @Override
    public Pair<HashMap<String, HashMap<Object, Integer>>, Long> collectCounts(ConditionNode conditionNode,
                                                                               Cursor cursor,
                                                                               HashMap<String, HashMap<Object, Integer>> countsMap) {

        long ts = cursor.getLong(EventColumns.timestamp.index);
        boolean applied = false;

        try {
            // A row with a null KVJ and no condition is counted under the empty key and empty
            // value, so two such rows give ""→{""→2}. If a condition is present, such a row goes
            // on to the parse step below instead.
            if (cursor.isNull(EventColumns.keyValueJson.index) && conditionNode == null) {
                HashMap<Object, Integer> nullValues = countsMap.get("");
                int nullValueCount;
                if (nullValues == null) {
                    nullValues = new HashMap<>();
                    nullValueCount = 0;
                } else {
                    Integer nullCount = nullValues.get("");
                    if (nullCount == null) {
                        nullValueCount = 0;
                    } else {
                        nullValueCount = nullCount;
                    }
                }
                nullValues.put("", nullValueCount + 1);
                countsMap.put("", nullValues);
                return new Pair<>(countsMap, ts);
            }

            boolean isEncrypted = cursor.getInt(EventColumns.encrypted.index) == 1;
            String actualJson;
            if (isEncrypted) {
                // logs an error when the helper was never initialised
                EventEncryptionHelper.getInstance();
                String encryptedJson = cursor.getString(EventColumns.keyValueJson.index);
                try {
                    // Any decryption failure is rewrapped as an Exception, so the generic catch
                    // below records the row as corrupted.
                    actualJson = ((CryptoCipher) EventEncryptionHelper.cipher).decrypt(encryptedJson);
                } catch (Throwable throwable) {
                    throw new Exception(throwable);
                }
            } else {
                actualJson = cursor.getString(EventColumns.keyValueJson.index);
            }

            CoreJSONObject json = parseJson(actualJson);
            // Without a condition, every parsed row is counted.
            boolean isApplied = conditionNode == null || conditionNode.evaluate(json);

            if (!isApplied) {
                // A row rejected by the condition leaves countsMap untouched and reports 0 instead
                // of its TS.
                return new Pair<>(countsMap, 0L);
            }

            Set<String> keys = json.keySet();
            ArrayList<String> keyList = new ArrayList<>(keys);

            int keyCount = keyList.size();

            for (int k = 0; k < keyCount; k++) {
                String keyKvp = keyList.get(k);
                HashMap<Object, Integer> values;

                int count;
                // A key that is present may still map to null, in which case a fresh map is made.
                // The count is looked up by this row's value, so each distinct value under a key
                // keeps its own tally.
                if (countsMap.containsKey(keyKvp)) {
                    values = countsMap.get(keyKvp);

                    Integer icount;

                    if (values == null) {
                        icount = null;
                        values = new HashMap<>();
                    } else {
                        icount = values.get(json.get(keyKvp));
                    }
                    if (icount == null) {
                        count = 0;
                    } else {
                        count = icount;
                    }

                    count++;

                } else {
                    values = new HashMap<>();
                    count = 1;
                }
                // Writing the map back on every pass also stores any map created just above.
                values.put(json.get(keyKvp), count);
                countsMap.put(keyKvp, values);
            }

            // This is reached only after every key was added. An exception partway through leaves
            // the earlier keys counted in countsMap, but the call then reports 0.
            applied = true;

        } catch (CoreJSONException exception) {
            HSLLogger.printStackTrace(exception);
        } catch (Exception e) {
            // Failures other than JSON errors, decryption included, record the row's ETS value.
            // This line dereferences getInstance(), so a helper instance has to be set.
            EventEncryptionHelper.getInstance().corruptedIds.add
                    (cursor.getLong(EventColumns.encryptionTimestamp.index) + "");
            HSLLogger.printStackTrace(e);
        }

        return new Pair<>(countsMap, (applied ? ts : 0L));
    }

    /**
     * Malformed JSON is logged and, like an unset string, yields an empty object. Such a row adds
     * no keys, yet it still counts as applied when there is no condition.
     */
    public final CoreJSONObject parseJson(String json) {
        try {
            if (HSLUtils.isValueSet(json)) {
                return new CoreJSONObject(json);
            } else {
                return new CoreJSONObject();
            }
        } catch (CoreJSONException cje) {
            HSLLogger.printStackTrace(cje);
        }
        return new CoreJSONObject();
    }

    /**
     * Each index is the position passed to the cursor getters, and each name is the column used in
     * inserts and queries.
     */
    public static class EventColumns {

        public static final ColumnInfo eventName = new ColumnInfo(0, String.class, false,
                "EVN");
        public static final ColumnInfo timestamp = new ColumnInfo(1, Long.class, false,
                "TS");
        public static final ColumnInfo userId = new ColumnInfo(2, String.class, false,
                "UID");
        public static final ColumnInfo keyValueJson = new ColumnInfo(3, String.class, false,
                "KVJ");

        public static final ColumnInfo encryptionTimestamp = new ColumnInfo(4,
                Long.class, true, "ETS");

        public static final ColumnInfo encrypted = new ColumnInfo(5,
                Integer.class, false, "ENCRYPTED");
        public static final List<ColumnInfo> allColumns = new ArrayList<>();
    }
}
