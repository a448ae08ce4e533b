// Stand-in for com.thin.downloadmanager.DefaultRetryPolicy (ThinDownloadManager, not served by the
// registry): a request's connect/read timeout and how many times a failed download is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    public static final int DEFAULT_MAX_RETRIES = 1;

    private final int timeoutMs;
    private final int maxRetries;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
