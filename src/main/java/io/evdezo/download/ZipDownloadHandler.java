/*
 * Handles the server response for a zip download. On code 200 it streams the body into a file in
 * the cache zip directory named by downloadInfo.fileName, extracts the archive beside it, then
 * deletes the archive. The shared ZipDownloadInfo gets a status of "success", "failed" or "retry",
 * an error message and this handler's version. It is then saved through CacheFiles and published
 * as a ZIP_DOWNLOADED event, but only when both context and messageBroker are non-null. Non-200
 * codes and any throwable mark the download for retry, and the text overload does nothing.
 */
package io.evdezo.download;

import android.content.Context;

import io.evdezo.cleanup.CacheFiles;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.logger.LogGroup;
import io.evdezo.core.module.IMessageBroker;
import io.evdezo.core.network.request.HSLServerRequest;
import io.evdezo.core.network.request.HSLServerResponseHandler;
import io.evdezo.k.EventType;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDownloadHandler implements HSLServerResponseHandler {
    public final Context context;
    public final ZipDownloadInfo downloadInfo;
    public final IMessageBroker messageBroker;
    /**
     * Copied into downloadInfo.version before every ZIP_DOWNLOADED event is published.
     */
    public final int version;

    public ZipDownloadHandler(Context context, ZipDownloadInfo downloadInfo, IMessageBroker messageBroker, int version) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.messageBroker = messageBroker;
        this.version = version;
    }

    /**
     * Text responses are ignored; only the stream overload acts on a download.
     */
    @Override
    public void parseResponse(HSLServerRequest request, String responseText, int responseCode) {
    }

    @Override
    public void parseResponse(HSLServerRequest request, InputStream response, int responseCode) {
        FileOutputStream outputStream = null;
        try {
            if (responseCode == 200) {
                // unzip extracts into this same directory, because it resolves every path against
                // file.getParent().
                File file = new File(CacheFiles.getZipDirectory(context, downloadInfo.fileName), downloadInfo.fileName);
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len2;

                while ((len2 = response.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len2);
                }
                outputStream.close();
                outputStream.flush();
                response.close();
                HSLLogger.d("Successfully downloaded zip file: " + downloadInfo.fileName, LogGroup.OT);

                // unzip catches its own exceptions and returns false, so an extraction failure is
                // recorded as "failed", not "retry".
                boolean success = unzip(file);
                if (!success) {
                    downloadInfo.status = "failed";
                }

                // With a null context or broker nothing is saved or published, and a successful
                // unzip then leaves status as it was.
                if (context != null && messageBroker != null) {
                    if (success) {
                        downloadInfo.status = "success";
                    }
                    downloadInfo.version = this.version;
                    CacheFiles.saveZipDownloadInfo(context, downloadInfo);
                    messageBroker.publishEvent(EventType.ZIP_DOWNLOADED.name(), downloadInfo);
                }
            } else {
                // For example a 404 gives status "retry" and errorMessage "Response code: 404".
                downloadInfo.status = "retry";
                downloadInfo.errorMessage = "Response code: "+responseCode;
                if (context != null && messageBroker != null) {
                    CacheFiles.saveZipDownloadInfo(context, downloadInfo);
                    downloadInfo.version = this.version;
                    messageBroker.publishEvent(EventType.ZIP_DOWNLOADED.name(), downloadInfo);
                }
                HSLLogger.w("Zip Download issue, response code: "+ responseCode + ", url: " + downloadInfo.url, LogGroup.OT);
            }
        } catch (Throwable t) {
            // Failures while writing the file, saving or publishing land here and are also treated
            // as retryable, with the throwable's localized message as the error.
            downloadInfo.status = "retry";
            downloadInfo.errorMessage = t.getLocalizedMessage();
            if (context != null && messageBroker != null) {
                CacheFiles.saveZipDownloadInfo(context, downloadInfo);
                downloadInfo.version = this.version;
                messageBroker.publishEvent(EventType.ZIP_DOWNLOADED.name(), downloadInfo);
            }
            HSLLogger.w("Zip Download issue, url: " + downloadInfo.url, LogGroup.OT);
            HSLLogger.printStackTrace(t);
        } finally {
            // Closing again covers a copy that threw before the explicit close; the response is
            // closed here only for code 200.
            closeQuietly(outputStream);
            if (responseCode == 200) {
                closeQuietly(response);
            }
        }
    }

    /**
     * Extracts each entry next to the archive, creating directories and overwriting same-named
     * files, then deletes the archive. Returns false on any exception, but still returns true when
     * a directory cannot be made or the archive cannot be deleted, since those are only logged.
     */
    public final boolean unzip(File file) {
        FileInputStream fin = null;
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try  {
            fin = new FileInputStream(file.getParent() + File.separator + file.getName());
            zin = new ZipInputStream(new BufferedInputStream(fin));
            ZipEntry ze;
            byte[] buffer = new byte[1024];

            while ((ze = zin.getNextEntry()) != null) {
                String zipFileName = ze.getName();
                // Skip entries that would resolve outside the extraction directory
                String targetPath = new File(file.getParent() + File.separator + zipFileName).getCanonicalPath();
                // The trailing separator matters: with a canonical parent "/d/z", the entry
                // "../zx/a" resolves to "/d/zx/a", which starts with "/d/z" but not with "/d/z/".
                if (!targetPath.startsWith(new File(file.getParent()).getCanonicalPath() + File.separator)) {
                    HSLLogger.e("Skipping zip entry outside target dir: " + zipFileName);
                    continue;
                }
                if (ze.isDirectory()) {
                    File dir = new File(file.getParent() + File.separator + zipFileName);
                    if (!dir.mkdirs()) {
                        HSLLogger.e("Not able to create local dir: " + dir);
                    }
                } else {
                    // fout is reassigned for each file entry and closed after its copy; finally
                    // closes only the last one.
                    fout = new FileOutputStream(file.getParent() + File.separator + zipFileName);
                    int count;
                    // zin.read returns -1 at the end of the current entry, not the whole archive,
                    // which ends each inner copy loop.
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zin.closeEntry();
                }
            }
            zin.close();
            if (!new File(file.getParent() + File.separator + file.getName()).delete()) {
                HSLLogger.e("Not able to delete zip file after extraction: " + new File(file.getParent() + File.separator + file.getName()));
            }
            return true;
        } catch(Exception e) {
            HSLLogger.printStackTrace(e);
            return false;
        } finally {
            closeQuietly(fout);
            closeQuietly(zin);
            closeQuietly(fin);
        }
    }

    /**
     * Ignores null and swallows close errors so cleanup in finally cannot replace the earlier
     * outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
