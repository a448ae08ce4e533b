/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the background CPU capture frequency in milliseconds.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionsCpuCaptureBgFlag extends ConfigFlag {
    public static SessionsCpuCaptureBgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionsCpuCaptureFrequencyBackgroundMs";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_cpu_capture_frequency_bg_ms";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_session_gauge_cpu_capture_frequency_bg_ms";
    }
}
