package io.evdezo.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.download.ZipDownloadInfo;
import io.evdezo.events.FilterValueResolver;
import io.evdezo.nudge.ElementKind;
import io.evdezo.view.ViewUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{([^}]+)\\}\\}");

    /**
     * Fills each "{{key}}" in the text with the user's value for that key; an unknown key gives "".
     */
    public static String resolveText(String text, FilterValueResolver resolver) {
        if (text == null || resolver == null) return text;
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value = resolver.resolveFilter(matcher.group(1).trim());
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * The link of a button action, its "{{key}}" placeholders filled; null when there is none.
     */
    public static String resolveLink(Context context, String url, CoreJSONObject action, FilterValueResolver resolver) {
        if (url == null || url.isEmpty()) return null;
        return resolveText(url, resolver);
    }

    /**
     * Sets the text and its style from the element's props: "text" (from item when given, as for
     * a choice, else from props; html when isHtml), "textColor", "fontSize" (sp, default 14),
     * "fontStyle" (bold, italic) and "align" (left, center, right). A label, button or choice
     * without text is not shown: false. Inputs take their style only.
     */
    public static boolean applyTextProps(Context context, TextView view, CoreJSONObject props, boolean isHtml, ElementKind kind,
                                         CoreJSONObject item, FilterValueResolver resolver) {
        if (props == null) return false;
        CoreJSONObject source = item != null ? item : props;
        String text = resolveText(source.optString("text", item != null ? item.optString("value") : ""), resolver);
        if (kind != ElementKind.TEXT) {
            if (text == null || text.isEmpty()) return false;
            view.setText(isHtml ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : text);
        }
        view.setTextColor(ViewUtils.optColor(props, "textColor", view.getCurrentTextColor()));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, props.optInt("fontSize", 14));
        String style = props.optString("fontStyle", "");
        int typeface = (style.contains("bold") ? Typeface.BOLD : 0) | (style.contains("italic") ? Typeface.ITALIC : 0);
        view.setTypeface(view.getTypeface(), typeface);
        switch (props.optString("align", "")) {
            case "center":
                view.setGravity(Gravity.CENTER);
                break;
            case "right":
                view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            case "left":
                view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
        }
        return true;
    }

    /**
     * Sets the text at the size that props gives under sizeKey, else at defaultSize sp.
     */
    public static void setStyledText(Context context, TextView view, CoreJSONObject props, String text, int defaultSize, String sizeKey) {
        view.setText(text);
        int size = sizeKey == null ? defaultSize : props.optInt(sizeKey, defaultSize);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
