/*
 * Holds the process-wide AES/GCM cipher used to decrypt stored event JSON, and records in shared
 * preferences when event encryption was switched on or off. The constructor stores the context in
 * a static field, builds and initialises the cipher, then writes the timestamp, so the context is
 * in place before saveEncryptionTimestamp reads it. EventStatsCollector reads the static cipher
 * and adds the ETS value of each row it cannot decode to corruptedIds.
 */
package io.evdezo.eventdb;

import android.content.Context;
import android.content.SharedPreferences;

import io.evdezo.core.logger.HSLLogger;
import io.evdezo.crypto.CipherBuilder;
import io.evdezo.crypto.CipherFactory;
import io.evdezo.crypto.CryptoCipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventEncryptionHelper {

    /**
     * Chooses which of the two preference keys saveEncryptionTimestamp writes; because the
     * constructor calls that method, this must be set before construction to affect the first
     * write.
     */
    public static boolean encryptionEnabled = true;
    public static EventEncryptionHelper instance;
    public static Context context;
    public List<String> corruptedIds;
    public static CipherBuilder cipher;

    public EventEncryptionHelper(Context context) {
        EventEncryptionHelper.context = context;
        corruptedIds = new ArrayList<>();
        cipher = CipherFactory.forTransformation("AES/GCM/NoPadding").build();
        ((CryptoCipher) cipher).initialize();
        saveEncryptionTimestamp();
    }

    /**
     * When no instance is set, this only logs and returns null; it does not create one.
     */
    public static EventEncryptionHelper getInstance() {
        if (instance == null) {
            HSLLogger.e("Did you forgot to call EventEncryptionHelper.init() ?");
        }
        return instance;
    }

    public void saveEncryptionTimestamp() {
        SharedPreferences saveMap = context.getSharedPreferences("eventDbEncryptionMap", 0);

        SharedPreferences.Editor editor = saveMap.edit();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        final long now = System.currentTimeMillis();
        final String timestamp = simpleDateFormat.format(now);

        // Each mode's time is written once. Later calls in the same mode return early and keep the
        // first time, while switching mode records the new time and removes the other mode's key.
        if (encryptionEnabled) {

            if (saveMap.contains("eventEncryptionEnabledTimeStamp")) {
                return;
            }
            editor.putString("eventEncryptionEnabledTimeStamp", "" + timestamp);
            editor.remove("eventEncryptionDisabledTimeStamp");

        } else {

            if (saveMap.contains("eventEncryptionDisabledTimeStamp")) {
                return;
            }
            editor.putString("eventEncryptionDisabledTimeStamp", "" + timestamp);
            editor.remove("eventEncryptionEnabledTimeStamp");
        }
        // apply saves the edit in the background. The early returns above skip it, so the stored
        // map stays unchanged on those paths.
        editor.apply();
    }

}
