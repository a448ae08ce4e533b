/*
 * ConfigFlag that returns fixed metadata and remote key strings for the time limit setting in
 * seconds.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class TimeLimitSecFlag extends ConfigFlag {
    public static TimeLimitSecFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.TimeLimitSec";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_rl_time_limit_sec";
    }
}
