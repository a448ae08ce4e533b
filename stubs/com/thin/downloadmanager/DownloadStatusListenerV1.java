// Stand-in for com.thin.downloadmanager.DownloadStatusListenerV1 (ThinDownloadManager, not served
// by the registry): how a download ends, and its progress. Called on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
