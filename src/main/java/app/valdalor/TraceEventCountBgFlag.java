/*
 * ConfigFlag that returns fixed metadata and remote key strings for the background trace event
 * count setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class TraceEventCountBgFlag extends ConfigFlag {
    public static TraceEventCountBgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.TraceEventCountBackground";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_rl_trace_event_count_bg";
    }
}
