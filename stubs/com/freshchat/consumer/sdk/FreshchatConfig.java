// Stand-in for com.freshchat.consumer.sdk.FreshchatConfig (Freshchat SDK): the app id, key and chat options.
package com.freshchat.consumer.sdk;

/**
 * Settings are only kept: the stub's Freshchat reads none, while the SDK's chat screens follow
 * them.
 */
public class FreshchatConfig {
    private final String appId;
    private final String appKey;
    private boolean cameraCaptureEnabled;
    private boolean gallerySelectionEnabled;
    private boolean responseExpectationEnabled;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public boolean isCameraCaptureEnabled() { return cameraCaptureEnabled; }

    public void setCameraCaptureEnabled(boolean enabled) { cameraCaptureEnabled = enabled; }

    public boolean isGallerySelectionEnabled() { return gallerySelectionEnabled; }

    public void setGallerySelectionEnabled(boolean enabled) { gallerySelectionEnabled = enabled; }

    public boolean isResponseExpectationEnabled() { return responseExpectationEnabled; }

    public void setResponseExpectationEnabled(boolean enabled) { responseExpectationEnabled = enabled; }
}
