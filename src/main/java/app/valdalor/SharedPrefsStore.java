/*
 * Writes string, long and float values to SharedPreferences that are loaded lazily through an
 * executor. Each put first checks whether the preferences are ready. If they are not, it calls
 * initialize with the application context and skips the write when the preferences are still unset
 * afterwards.
 */
package app.valdalor;

import android.content.Context;
import android.content.SharedPreferences;

import appcore.CoreApp;

import java.util.concurrent.ExecutorService;

import perflog.PerfLogger;
import tasks.DispatchRunnable;
import unnamed.MiscUtils;

public final class SharedPrefsStore {
    public static SharedPrefsStore instance;
    public static final PerfLogger logger = PerfLogger.getInstance();
    /**
     * The put methods read this field without a lock, so volatile makes a value stored on any
     * other thread visible to them.
     */
    public volatile SharedPreferences sharedPreferences;
    public final ExecutorService executor;

    public SharedPrefsStore(ExecutorService executor) {
        this.executor = executor;
    }

    public static Context getAppContext() {
        // This first call only probes: getInstance throws IllegalStateException when no app
        // instance exists, and that case yields a null context, which initialize ignores.
        try {
            CoreApp.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        CoreApp app = CoreApp.getInstance();
        app.ensureValid();
        return app.context;
    }

    // Loads the preferences on the executor; does nothing if already loaded or no context is available.
    public final synchronized void initialize(Context context) {
        if (this.sharedPreferences == null && context != null) {
            this.executor.execute(new DispatchRunnable(this, 6, context));
        }
    }

    public final void putString(String key, String value) {
        if (this.sharedPreferences == null) {
            initialize(getAppContext());
            // Loading runs on the executor, so the preferences can still be unset right after
            // initialize, and in that case this write is dropped.
            if (this.sharedPreferences == null) {
                return;
            }
        }
        // A null value removes the key instead of storing anything.
        if (value == null) {
            this.sharedPreferences.edit().remove(key).apply();
            return;
        }
        MiscUtils.putStringPref(this.sharedPreferences, key, value);
    }

    /**
     * Unlike putString, the value comes before the key here and in putFloat.
     */
    public final void putLong(long value, String key) {
        if (this.sharedPreferences == null) {
            initialize(getAppContext());
            if (this.sharedPreferences == null) {
                return;
            }
        }
        this.sharedPreferences.edit().putLong(key, value).apply();
    }

    public final void putFloat(float value, String key) {
        if (this.sharedPreferences == null) {
            initialize(getAppContext());
            if (this.sharedPreferences == null) {
                return;
            }
        }
        this.sharedPreferences.edit().putFloat(key, value).apply();
    }
}
