/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the session sampling rate setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionSamplingRateFlag extends ConfigFlag {
    public static SessionSamplingRateFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionSamplingRate";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_sampling_percentage";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_vc_session_sampling_rate";
    }
}
