/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the background memory capture frequency in milliseconds.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionsMemoryCaptureBgFlag extends ConfigFlag {
    public static SessionsMemoryCaptureBgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyBackgroundMs";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_memory_capture_frequency_bg_ms";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_session_gauge_memory_capture_frequency_bg_ms";
    }
}
