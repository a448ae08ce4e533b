package io.evdezo.cleanup;

import android.content.Context;
import android.content.SharedPreferences;

import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.download.ZipDownloadInfo;

import java.io.File;

/**
 * The cache of downloaded HTML-nudge zips: each zip is saved and extracted in a directory of its
 * own under files/evdezo_zips, and its download record is kept as JSON in the "evdezo_zip_cache"
 * preferences under its file name.
 */
public final class CacheFiles {

    private CacheFiles() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("evdezo_zip_cache", Context.MODE_PRIVATE);
    }

    /**
     * The directory of that zip, made when missing.
     */
    public static File getZipDirectory(Context context, String fileName) {
        File dir = new File(new File(context.getFilesDir(), "evdezo_zips"), fileName);
        if (!dir.exists() && !dir.mkdirs()) {
            HSLLogger.e("Not able to create zip dir: " + dir);
        }
        return dir;
    }

    /**
     * The directory of that zip, or null when there is none.
     */
    public static File getFile(Context context, String fileName) {
        File dir = new File(new File(context.getFilesDir(), "evdezo_zips"), fileName);
        return dir.exists() ? dir : null;
    }

    /**
     * Deletes everything inside the directory, leaving the directory itself.
     */
    public static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) clear(child);
            if (!child.delete()) HSLLogger.e("Not able to delete " + child);
        }
    }

    /**
     * Saves the record with the current time as its last update.
     */
    public static void saveZipDownloadInfo(Context context, ZipDownloadInfo info) {
        info.lastUpdated = System.currentTimeMillis();
        try {
            CoreJSONObject json = new CoreJSONObject()
                    .put("url", info.url).put("status", info.status).put("checksum", info.checksum)
                    .put("errorMessage", info.errorMessage).put("lastUpdated", info.lastUpdated)
                    .put("fileName", info.fileName).put("version", info.version);
            getPreferences(context).edit().putString(info.fileName, json.toString()).apply();
        } catch (CoreJSONException e) {
            HSLLogger.printStackTrace(e);
        }
    }

    /**
     * The saved record of that zip, or null when there is none or it can't be read.
     */
    public static ZipDownloadInfo getZipDownloadInfo(Context context, String fileName) {
        String saved = getPreferences(context).getString(fileName, null);
        if (saved == null) return null;
        try {
            CoreJSONObject json = new CoreJSONObject(saved);
            ZipDownloadInfo info = new ZipDownloadInfo(json.optString("url"), json.optString("status"),
                    json.optString("checksum"));
            info.errorMessage = json.isNull("errorMessage") ? null : json.optString("errorMessage");
            info.lastUpdated = json.optLong("lastUpdated");
            info.fileName = json.optString("fileName", fileName);
            info.version = json.optInt("version");
            return info;
        } catch (CoreJSONException e) {
            HSLLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * The value as text; null stays null.
     */
    public static String toStringValue(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
