package io.evdezo.loader;

import android.os.Handler;
import android.os.Looper;

import io.evdezo.core.logger.HSLLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image of a prompt into a file on a worker thread and hands the file to the callback
 * on the main thread. Clearing the callback and setting cancelled stops delivery.
 */
public class TickerState {

    public interface Callback {
        void onLoaded(File file);
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Callback callback;
    public volatile boolean running;
    public volatile boolean cancelled;
    public volatile boolean loading;
    public Thread thread;
    private File result;

    /**
     * Delivers the fetched file, once, unless cancelled; also posted on teardown to end the load.
     */
    public final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            running = false;
            loading = false;
            Callback target = callback;
            if (!cancelled && target != null && result != null) target.onLoaded(result);
            callback = null;
        }
    };

    public void load(final String url, final File target) {
        running = true;
        loading = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!target.exists()) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) out.write(buffer, 0, n);
                        } finally {
                            connection.disconnect();
                        }
                        if (cancelled) target.delete();
                    }
                    if (!cancelled) result = target;
                } catch (Throwable t) {
                    HSLLogger.e("Image load failed for " + url + ": " + t.getMessage());
                    target.delete();
                }
                handler.post(finishTask);
            }
        });
        thread.start();
    }
}
