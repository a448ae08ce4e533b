/*
 * ConfigFlag that returns fixed metadata and remote key strings for the SDK enabled setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SdkEnabledFlag extends ConfigFlag {
    public static SdkEnabledFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SdkEnabled";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_enabled";
    }
}
