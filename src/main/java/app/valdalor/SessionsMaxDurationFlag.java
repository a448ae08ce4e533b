/*
 * ConfigFlag that returns three fixed key strings, a metadata key, a sessions key and a remote
 * key, for the maximum session length in minutes.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SessionsMaxDurationFlag extends ConfigFlag {
    public static SessionsMaxDurationFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SessionsMaxDurationMinutes";
    }

    @Override
    public String getSessionsKey() {
        return "sessions_max_length_minutes";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_session_max_duration_min";
    }
}
