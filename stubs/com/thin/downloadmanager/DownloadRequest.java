// Stand-in for com.thin.downloadmanager.DownloadRequest (ThinDownloadManager, not served by the
// registry): what to download (a URL), where to (a file URI), with which headers, retry policy and
// status listener. ThinDownloadManager gives it its id.
package com.thin.downloadmanager;

import android.net.Uri;
import java.util.HashMap;

public class DownloadRequest {
    private final Uri uri;
    private Uri destinationURI;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES);
    private DownloadStatusListenerV1 statusListener;
    private final HashMap<String, String> customHeaders = new HashMap<>();
    int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Uri getDestinationURI() {
        return destinationURI;
    }

    public void setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
        return this;
    }

    HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }
}
