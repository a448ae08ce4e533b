/*
 * ConfigFlag that returns fixed metadata and remote key strings for the SDK disabled versions
 * setting.
 */
package app.valdalor;

import perfconfig.ConfigFlag;

public final class SdkDisabledVersionsFlag extends ConfigFlag {
    public static SdkDisabledVersionsFlag instance;

    @Override
    public String getMetadataKey() {
        return "com.google.firebase.perf.SdkDisabledVersions";
    }

    @Override
    public String getRemoteKey() {
        return "fpr_disabled_android_versions";
    }
}
