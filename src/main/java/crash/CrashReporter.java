/*
 * Routes app diagnostics to Firebase Crashlytics through one shared instance. The same-purpose
 * methods are aliases that lead into recordException, log and setCustomKey.
 */
package crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** The app's crash reporter: passes exceptions, log lines and keys on to Crashlytics. */
public class CrashReporter {
    public static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public static CrashReporter instance() {
        return instance;
    }

    /**
     * Looked up on each call rather than stored, so creating the reporter never touches Firebase.
     */
    private FirebaseCrashlytics crashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    public void recordException(Throwable throwable) {
        crashlytics().recordException(throwable);
    }

    public void logException(Throwable throwable) {
        recordException(throwable);
    }

    public void report(Throwable throwable) {
        recordException(throwable);
    }

    public void log(String message) {
        crashlytics().log(message);
    }

    public void log(String key, String value) {
        // Joined into one line, e.g. "step" and "upload" log "step: upload".
        crashlytics().log(key + ": " + value);
    }

    public void log(Throwable throwable) {
        // Logs only the throwable's text ("null" for null), as a log line rather than a recorded
        // exception.
        crashlytics().log(String.valueOf(throwable));
    }

    public void setCustomKey(String key, String value) {
        crashlytics().setCustomKey(key, value);
    }

    public void setKey(String key, String value) {
        setCustomKey(key, value);
    }

    public void put(String key, String value) {
        setCustomKey(key, value);
    }
}
