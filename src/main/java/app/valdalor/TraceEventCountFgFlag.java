/*
 * ConfigFlag that returns fixed metadata and remote key strings for the foreground trace event
 * count setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class TraceEventCountFgFlag extends ConfigFlag {
    public static TraceEventCountFgFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.TraceEventCountForeground";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_rl_trace_event_count_fg";
    }
}
