/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the foreground CPU capture frequency in milliseconds.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionsCpuCaptureFgFlag extends ConfigFlag {
    public static SessionsCpuCaptureFgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionsCpuCaptureFrequencyForegroundMs";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_cpu_capture_frequency_fg_ms";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_session_gauge_cpu_capture_frequency_fg_ms";
    }
}
