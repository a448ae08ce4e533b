// Stand-in for com.thin.downloadmanager.ThinDownloadManager (ThinDownloadManager, not served by the
// registry). add() gives the request an id and downloads it on a background thread over HTTP into its
// destination file, trying again as its retry policy allows; the listener hears the progress and the
// end on the main thread. A failure reports the HTTP status, or ERROR_FILE_ERROR when the file can't
// be written, or ERROR_CONNECTION when the server can't be reached.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_CONNECTION = 1002;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    public int add(DownloadRequest request) {
        request.downloadId = nextId.getAndIncrement();
        executor.execute(() -> run(request));
        return request.downloadId;
    }

    /** Cancels the request with this id: it is not tried again or reported any more. */
    public int cancel(int downloadId) {
        cancelled.add(downloadId);
        return 1;
    }

    /** Cancels every request added so far: none of them is tried again or reported any more. */
    public void cancelAll() {
        for (int id = 1; id < nextId.get(); id++) cancelled.add(id);
    }

    private void run(DownloadRequest request) {
        int attempts = request.getRetryPolicy().getMaxRetries() + 1;
        int code = ERROR_CONNECTION;
        String message = null;
        for (int i = 0; i < attempts; i++) {
            if (cancelled.contains(request.downloadId)) return;
            try {
                code = download(request);
                if (code == 0) {
                    post(request, listener -> listener.onDownloadComplete(request));
                    return;
                }
                message = "HTTP " + code;
                if (code == ERROR_FILE_ERROR) break;
            } catch (IOException e) {
                code = ERROR_CONNECTION;
                message = e.getMessage();
            }
        }
        int errorCode = code;
        String errorMessage = message;
        post(request, listener -> listener.onDownloadFailed(request, errorCode, errorMessage));
    }

    /** 0 when the file is written, else the HTTP status or ERROR_FILE_ERROR. */
    private int download(DownloadRequest request) throws IOException {
        File target = new File(request.getDestinationURI().getPath());
        File folder = target.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) return ERROR_FILE_ERROR;
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) return status;
            long total = connection.getContentLengthLong();
            OutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (IOException e) {
                return ERROR_FILE_ERROR;
            }
            try (InputStream in = connection.getInputStream(); OutputStream file = out) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    file.write(buffer, 0, read);
                    done += read;
                    long downloaded = done;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    post(request, listener -> listener.onProgress(request, total, downloaded, progress));
                }
            }
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    private interface Call {
        void on(DownloadStatusListenerV1 listener);
    }

    private void post(DownloadRequest request, Call call) {
        DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener != null && !cancelled.contains(request.downloadId)) mainHandler.post(() -> call.on(listener));
    }
}
