/*
 * Copies media into an app_inbox_cache folder under the app's files directory, either downloaded
 * from a URL or copied from a local file, and keeps that folder within 52428800 bytes (50 MiB).
 * The public cacheIt and cacheFromLocalPath each start a new thread that runs the matching static
 * copy routine. Each successful copy marks the file read-only and then calls ensureCacheQuota,
 * which deletes the least recently modified files until the total fits. The quota methods share
 * the cacheSize total and run only inside the synchronized ensureCacheQuota.
 */
package com.pritanor.android.smartechappinbox.cache;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritanor.android.logger.SMTLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.GeneralUtils;

public final class SMTMediaCache {
    /**
     * Bytes in the cache folder as last measured; 0 means unknown, so getCacheSize sums the files
     * again, and freeUpCache lowers it by each deleted file's length.
     */
    private long cacheSize;

    private final Context context;

    private final String TAG = SMTMediaCache.class.getSimpleName();

    private final File cacheDir;

    public SMTMediaCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.cacheDir = new File(context.getFilesDir().toString() + File.separator + "app_inbox_cache");
        // A failed mkdir is not reported here; later copies then fail in createNewFile and are
        // logged.
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdir();
        }
    }

    /**
     * Runs the download on the calling thread; cacheIt is what moves it to a new thread.
     */
    public static void runCacheIt(URL url, String cachePath, SMTMediaCache cache) {
        cacheIt$lambda$3(url, cachePath, cache);
    }

    public static void runCacheFromLocalPath(String localPath, SMTMediaCache cache, String fname) {
        cacheFromLocalPath$lambda$1(localPath, cache, fname);
    }

    /**
     * Copies localPath into the cache folder as fname in 1024-byte chunks; any failure, including
     * a null or missing source, is logged and not thrown.
     */
    private static final void cacheFromLocalPath$lambda$1(String localPath, SMTMediaCache this$0, String fname) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(localPath);
            fis = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int bufferLength;
            String cachePath =
                    this$0.context.getFilesDir().toString() + File.separator + "app_inbox_cache" + File.separator
                            + fname;
            SMTLogger.INSTANCE.i(this$0.TAG, "cachePath: " + cachePath);
            File cache = new File(cachePath);
            cache.createNewFile();
            // A file cached earlier was left read-only, so it is made writable before the output
            // stream truncates and overwrites it.
            if (!cache.canWrite())
                cache.setWritable(true);
            // write the bytes in file
            fos = new FileOutputStream(cache);
            while ((bufferLength = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bufferLength);
            }

            // Closed before marking read-only and running the quota pass; the finally block closes
            // them again, which does nothing for file streams that are already closed.
            fis.close();
            fos.close();
            cache.setReadOnly();
            // The new file has the latest modification time, so the quota pass deletes it only
            // after every older file.
            this$0.ensureCacheQuota();
            SMTLogger.INSTANCE.i(this$0.TAG, "isCached:  " + this$0.isCached(cachePath) + " ---> " + cachePath);
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
            SMTLogger.INSTANCE.e(this$0.TAG, "Couldn't cache the file due to: " + e);
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    /**
     * Errors during the copy are logged by the inner catch. Errors before it, such as opening the
     * URL stream, reach the outer catch and are logged.
     */
    private static final void cacheIt$lambda$3(URL url, String cachePath, SMTMediaCache this$0) {
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            Intrinsics.checkNotNullParameter(url, "$url");
            Intrinsics.checkNotNullParameter(cachePath, "$cachePath");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            input = FirebasePerfUrlConnection.openStream(url);

            byte[] buffer = new byte[1024];
            int bufferLength;

            // cacheIt has already returned this path to its caller before any bytes arrive.
            File cache = new File(cachePath);
            try {
                cache.createNewFile();

                if (!cache.canWrite())
                    cache.setWritable(true);
                // write the bytes in file
                fos = new FileOutputStream(cache);

                while ((bufferLength = input.read(buffer)) > 0) {
                    SMTLogger.INSTANCE.d(this$0.TAG, "file download at " + cache.length());
                    fos.write(buffer, 0, bufferLength);
                }
                input.close();
                fos.close();
                cache.setReadOnly();
                this$0.ensureCacheQuota();
            } catch (Throwable e) {
                SMTLogger.INSTANCE.printStackTrace(e);
                // Deletes the partial file so that a failed download does not stay behind for
                // isCached to report.
                closeQuietly(fos);
                cache.delete();
            }
        } catch (Throwable e) {
            // failures before the copy (e.g. opening the stream) are logged
            SMTLogger.INSTANCE.printStackTrace(e);
        } finally {
            closeQuietly(input);
            closeQuietly(fos);
        }
    }

    /**
     * Synchronized because download and copy threads can finish together and both change
     * cacheSize. Example: with 62914560 bytes in the folder, the first check exceeds 52428800,
     * freeUpCache deletes the oldest files until the total is at or under the limit, and the next
     * check reads the lowered cacheSize and breaks the loop.
     */
    private final synchronized void ensureCacheQuota() {
        try {
            // Forces getCacheSize to sum from disk again, since other copies may have changed the
            // folder.
            cacheSize = 0L;
            File[] files = cacheDir.listFiles();
            do {
                // listFiles returns null if the folder cannot be read; this check then throws and
                // the catch logs it, skipping the pass.
                Intrinsics.checkNotNullExpressionValue(files, "files");
                if (getCacheSize(files) <= 52428800L)
                    break;
                SMTLogger.INSTANCE.i(TAG, "purging old files");
                freeUpCache(files);
                SMTLogger.INSTANCE.i(TAG, "cache size after purge is " + getCacheSize(files));
            } while (true);
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
        }
    }

    /**
     * Sorts the caller's array in place, oldest first, then deletes from its front; a failure on
     * one file is logged and the next file is tried.
     */
    private final void freeUpCache(File[] files) {
        if ((files != null && files.length > 0)) {
            try {
                // Oldest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        Intrinsics.checkNotNullParameter(o1, "o1");
                        Intrinsics.checkNotNullParameter(o2, "o2");
                        if (o1.lastModified() < o2.lastModified())
                            return -1;
                        else if (o1.lastModified() == o2.lastModified())
                            return 0;
                        return 1;
                    }
                });

                // delete files, oldest first, while the tracked cache size is over the quota
                int nextIndex = 0;
                do {
                    int index = nextIndex++;
                    // The limit is checked before each deletion, so only as many of the oldest
                    // files are deleted as needed.
                    if (index >= files.length || cacheSize <= 52428800L)
                        return;
                    try {
                        // Length is read before deleting, because a deleted file reports length 0.
                        long fileSize = files[index].length();
                        files[index].setWritable(true);
                        files[index].delete();
                        cacheSize = cacheSize - fileSize;
                    } catch (Throwable e) {
                        SMTLogger.INSTANCE.printStackTrace(e);
                        SMTLogger.INSTANCE.e(TAG, e.toString());
                    }
                } while (true);
            } catch (Throwable e) {
                SMTLogger.INSTANCE.printStackTrace(e);
            }
        }
    }

    /**
     * An empty folder sums to 0, which leaves the total unknown, so the next call sums again.
     */
    private final long getCacheSize(File[] files) {
        long returnVal = 0L;
        if (cacheSize > 0L) {
            return cacheSize;
        }
        int i = 0, length = files.length;
        for (i = 0; i < length; i++) {
            File file = files[i];
            if (file.exists())
                returnVal += file.length();
        }
        cacheSize = returnVal;
        return returnVal;
    }

    public final void cacheFromLocalPath(String localPath, String fname) {
        // Returns before the copy starts; the result shows only in the log and in isCached.
        Thread cacheThread = new Thread(() -> runCacheFromLocalPath(localPath, this, fname));
        cacheThread.start();
    }

    public final String cacheIt(URL url, String prefix) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        String retPath = getPossiblePath(url, prefix);
        Thread cacheThread = new Thread(() -> runCacheIt(url, retPath, this));
        cacheThread.start();
        return retPath;
    }

    public final String getNameFromUrl(URL url) {
        if (url == null)
            return "";
        else
            return Uri.parse(url.toString()).getLastPathSegment();
    }

    public final String getPossiblePath(URL url, String prefix) {
        StringBuilder stringBuilder = new StringBuilder();
        GeneralUtils.appendFour(stringBuilder, context.getFilesDir()
                .toString(), File.separator, "app_inbox_cache", File.separator);
        return stringBuilder.append(prefix)
                .append(getNameFromUrl(url))
                .toString();
    }

    /**
     * Only checks existence; a download creates its file before writing, so a file still being
     * written already counts as cached.
     */
    public final boolean isCached(String path) {
        boolean returns = false;
        try {
            returns = new File(path).exists();
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
        }
        return returns;
    }

    /**
     * Logs close errors instead of throwing them, so a close in a finally block cannot replace the
     * original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Throwable e) {
            SMTLogger.INSTANCE.printStackTrace(e);
        }
    }
}
