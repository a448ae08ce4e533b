/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the foreground memory capture frequency in milliseconds.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionsMemoryCaptureFgFlag extends ConfigFlag {
    public static SessionsMemoryCaptureFgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyForegroundMs";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_memory_capture_frequency_fg_ms";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_session_gauge_memory_capture_frequency_fg_ms";
    }
}
