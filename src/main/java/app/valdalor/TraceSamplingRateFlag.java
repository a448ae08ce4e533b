/*
 * ConfigFlag that returns fixed metadata and remote key strings for the trace sampling rate
 * setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class TraceSamplingRateFlag extends ConfigFlag {
    public static TraceSamplingRateFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.TraceSamplingRate";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_vc_trace_sampling_rate";
    }
}
