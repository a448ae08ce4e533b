package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.evdezo.R;
import io.evdezo.nudge.SpotlightDimensions;
import io.evdezo.nudge.SpotlightInfo;
import io.evdezo.nudge.SpotlightShape;
import io.evdezo.nudge.SpotlightType;
import io.evdezo.cleanup.LeftoverDeleteTask;
import io.evdezo.cleanup.LeftoverFileFilter;
import io.evdezo.cleanup.PrefLookup;
import io.evdezo.core.base.utils.HSLInternalUtils;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.rules.DecStatement;
import io.evdezo.rules.LeafStatement;
import io.evdezo.rules.RolStatement;
import io.evdezo.rules.Statement;
import io.evdezo.userjourney.models.PromptGoalEventInfo;
import compat.ResourceCompat;
import tint.TintHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GeneralUtils {

    /**
     * Out-of-range values fall back to 1 (fully opaque), not to defaultValue. For example, 1.5
     * becomes 1 and -0.2 becomes 1.
     */
    public static float optFraction(CoreJSONObject data, String key, float defaultValue) {

        float bgOpacityPct = (float) data.optDouble(key, defaultValue);
        if (bgOpacityPct < 0 || bgOpacityPct > 1) {
            bgOpacityPct = 1f;
        }
        return bgOpacityPct;
    }

    /**
     * Expects "#RRGGBBAA" and reorders it into the "#AARRGGBB" form that Color.parseColor reads.
     * For example, "#11223380" becomes "#80112233".
     */
    public static int optArgbColor(CoreJSONObject taskData, String key, int defaultColor) {
        String colorString = taskData.optString(key, "");
        String argbColorString = colorString.substring(0, 1) +
                colorString.substring(7, 9) +
                colorString.substring(1, 7);

        try {
            return Color.parseColor(argbColorString);
        } catch ( Exception e) {
            HSLLogger.d("Color parsing " + colorString + "      " + e.getMessage());
            return defaultColor;
        }
    }

    /**
     * Returns null when the file is absent, unreadable or holds null. The cast does not check the
     * map's key or value types.
     */
    public static HashMap<String, HashMap<String, PromptGoalEventInfo>> readCachedMap(final Context context, final String path) {
        try {
            final Object o = new ObjectInputStream(new FileInputStream(new File(context.getDir("HSLData", Context.MODE_PRIVATE), path))).readObject();
            if (o != null) {
                return (HashMap<String, HashMap<String, PromptGoalEventInfo>>)o;
            }
        }
        catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }

        return null;
    }

    /**
     * The file is renamed rather than deleted, so its name is free again at once. The timestamp
     * suffix keeps repeated renames of the same name distinct.
     */
    public static void deleteCacheFile(final Context context, final String fileName) {
        try {
            final File file = new File(context.getDir("HSLData", Context.MODE_PRIVATE), fileName);
            if (file.exists()) {
                file.renameTo(new File(context.getDir("HSLData", Context.MODE_PRIVATE), fileName+"_"+System.currentTimeMillis()+ "_deleted_px"));
            }
            // Every file the filter accepts is deleted on a separate thread, so this call does not
            // wait on file I/O.
            final ArrayList<File> fileList = new ArrayList<>();
            File[] files = context.getDir("HSLData", Context.MODE_PRIVATE).listFiles(new LeftoverFileFilter());
            if (files != null) {
                fileList.addAll(Arrays.asList(files));
            }
            if (!fileList.isEmpty()) {
                new Thread(new LeftoverDeleteTask(fileList)).start();
            }
        } catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }
    }

    /**
     * alphaPct is scaled to 0..255, truncated and padded to two hex digits. fullColorString must
     * be "#RRGGBB". For example, 0.5 gives 127, which is "7f", so "#336699" becomes "#7f336699".
     * 0.02 gives 5, which is "05".
     */
    public static int applyAlphaToColor(float alphaPct, String fullColorString) {
        String hex = Integer.toHexString((int) (alphaPct * 255f));

        String alpha = "#" + (hex.length()==1?"0":"") + hex + fullColorString.substring(1);
        return Color.parseColor(alpha);
    }

    /**
     * Side length of a padded box. With width 40, height 20 and padding 8, the bigger size gives
     * 56, otherwise 36.
     */
    public static int paddedSize(int width, int height, int padding, boolean useBiggerSize) {
        if (useBiggerSize) {
            return 2 * padding + Math.max(width, height);
        } else {
            return 2 * padding + height;
        }
    }


    public static int getGroupIndex(final Context context, final String controlGroup) {
        SharedPreferences prefs = context.getSharedPreferences("NP_NUDGE_GROUP_MAP", Context.MODE_PRIVATE);
        // A control group with no stored index maps to 0.
        int groupIndex = prefs.getInt(controlGroup, 0);
        return groupIndex;
    }

    public static int optColorWithAlpha(CoreJSONObject taskData, String key, float alpha, int defaultValue) {
        String colorCode = taskData.optString(key, "");
        if (!HSLUtils.isValueSet(colorCode)) {
            return defaultValue;
        }

        try {
            // Validates the code first, so a malformed value returns defaultValue instead of
            // failing inside applyAlphaToColor.
            Color.parseColor(colorCode);
            return applyAlphaToColor(alpha, colorCode);
        } catch ( Exception e) {
            HSLLogger.printStackTrace(e);
            return defaultValue;
        }
    }

    public static int optColor(CoreJSONObject taskData, String key, int defaultColor) {
        String colorString = taskData.optString(key, "");

        try {
            return Color.parseColor(colorString);
        } catch ( Exception e) {
            HSLLogger.d("Color parsing " + colorString + "      " + e.getMessage());
            return defaultColor;
        }
    }

    /**
     * Uses the window of the topmost showing dialog fragment, so content drawn there appears above
     * the dialog. Otherwise it uses the activity window.
     */
    public static Window getTopWindow(Activity activity) {
        Window topWindow = null;

        Fragment topFragment = findTopmostFragment((Activity) activity);
        if (topFragment instanceof DialogFragment) {
            DialogFragment dlgFrag = (DialogFragment)topFragment;
            Dialog dlg = dlgFrag.getDialog();
            if (dlg != null) {
                topWindow = dlg.getWindow(); // BottomSheetDialog or AlertDialog
            }
        }

        // Fallback to the regular activity window if no dialog was found
        if (topWindow == null) {
            topWindow = activity.getWindow();
        }

        return topWindow;
    }

    /**
     * A stored value that fails to parse gives an empty object, so the result is never null.
     */
    public static CoreJSONObject loadRawJson(Context context, String prefKey) {
        SharedPreferences prefs = context.getSharedPreferences("NP_NUDGE_RAW_JSON", Context.MODE_PRIVATE);
        String rawJsonStr = prefs.getString(prefKey, "");
        CoreJSONObject reJson = null;
        try {
            reJson = new CoreJSONObject(rawJsonStr);
        } catch (CoreJSONException e) {
            reJson = new CoreJSONObject();
        }
        return reJson;
    }

    /**
     * The result is 40% of the input size, and callers must scale it up. For example, 1000x500 is
     * blurred at 400x200. Downscaling cuts the blur work and widens the visible blur. Radius 10
     * lies within the intrinsic's allowed 0 to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap mutableBitmap) {
        int width = Math.round(mutableBitmap.getWidth() * 0.4f);
        int height = Math.round(mutableBitmap.getHeight() * 0.4f);
        Bitmap smallBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);

        RenderScript rs = RenderScript.create(context);
        Bitmap blurredBitmap = Bitmap.createBitmap(smallBitmap);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, smallBitmap);
        Allocation out = Allocation.createFromBitmap(rs, blurredBitmap);

        blurScript.setRadius(10f); // Set the blur radius
        blurScript.setInput(in);
        blurScript.forEach(out);

        out.copyTo(blurredBitmap);
        return blurredBitmap;
    }

    public static Drawable tintDrawable(Resources resources, int resId, int color) {
        Drawable drawable = resources.getDrawable(resId);
        // mutate() keeps the colour filter from reaching other drawables loaded from the same
        // resource.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * The fragment's own view sits inside the bottom-sheet container, so the lookup starts from
     * the root view. Returns null for any other fragment or a fragment with no view.
     */
    public static View findBottomSheetView(Fragment activeSheet) {
        if (activeSheet instanceof BottomSheetDialogFragment) {
            View view = activeSheet.getView();
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    View bottomSheetView = rootView.findViewById(R.id.design_bottom_sheet);
                    return bottomSheetView;
                }
            }
        }
        return null;
    }

    public static Fragment findTopmostFragment(Activity activity) {
        try {
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity lcActivity = (AppCompatActivity)activity;
                FragmentManager frMgr = lcActivity.getSupportFragmentManager(); // Get the FragmentManager
                List<Fragment> fragments = frMgr.getFragments();
                // Walks from the end because later fragments in the list are drawn above earlier
                // ones. Only dialogs whose view exists count. Activities that are not
                // AppCompatActivity always yield null.
                for (int i = fragments.size()-1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof BottomSheetDialogFragment) {
                        if (fragment.getView() != null) {
                            return fragment;
                        }
                    } else if (fragment instanceof DialogFragment) {
                        if (fragment.getView() != null) {
                            return fragment;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            HSLLogger.d("Error finding topmost BottomSheet or Dialog Fragment" + t);
        }
        return null;
    }

    public static String captureViewAsBase64(View contentView, int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        String viewStr = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            contentView.setDrawingCacheEnabled(true);
            // The cache is copied before it is disabled, because disabling releases the cached
            // bitmap.
            Bitmap drawingCacheBitmap = Bitmap.createBitmap(contentView.getDrawingCache());
            contentView.setDrawingCacheEnabled(false);
            byteArrayOutputStream.reset();

            // The crop rectangle must lie inside the view's bounds.
            Bitmap finalBitmap = Bitmap.createBitmap(drawingCacheBitmap, viewLeft, viewTop, viewWidth, viewHeight);

            Base64OutputStream b64Stream = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
            // Quality 5 keeps the Base64 payload small at the cost of image detail. On
            // OutOfMemoryError the result is "".
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 5, b64Stream);
            viewStr = byteArrayOutputStream.toString();

            finalBitmap.recycle();
            byteArrayOutputStream.reset();
        } catch (OutOfMemoryError e) {
            HSLLogger.printStackTrace(e);
        }
        return viewStr;
    }

    public static ArrayList<Statement> parseStatements(String taskId,
                                                       String controlGroup,
                                                       CoreJSONArray rules,
                                                       Context context) {
        ArrayList<Statement> statements = new ArrayList<>();

        if (rules == null) {
            return statements;
        }

        for (int i=0; i<rules.length(); i++) {
            try {
                CoreJSONObject rule = rules.getJSONObject(i);
                Set<String> keySet = rule.keySet();
                // Each rule should hold a single key. If there are several, the last recognised
                // key in set order decides.
                if (keySet.size() > 1) {
                    HSLLogger.e("Set<String> size cannot be greater than one for parseStatementArray. ");
                }
                Statement stmt = null;
                List<String> keyList = new ArrayList<>(keySet);
                for (int j = 0; j < keyList.size(); j++) {
                    String key = keyList.get(j);
                    switch (key) {
                        case "leaf":
                            stmt = new LeafStatement(taskId, controlGroup, rule.optJSONObject("leaf"), context);
                            break;
                        case "rol":
                            stmt = new RolStatement(taskId, controlGroup, rule.optJSONObject("rol"), context);
                            break;
                        case "dec":
                            stmt = new DecStatement(taskId, controlGroup, rule.optJSONObject("dec"), context);
                            break;
                    }
                }
                // A rule with no leaf, rol or dec key adds a null entry. A rule that is not an
                // object is skipped, so entries can shift against rule indices.
                statements.add(stmt);
            } catch (CoreJSONException e) {
                HSLLogger.printStackTrace(e);
            }
        }

        return statements;
    }

    public static void drawCrossedBorderImage(Context context, ImageView view, boolean filled, int color, int radius, int borderColor, int size, int startX, int startY, float thickness) {

        // thickness is in dp. The stroke width is in pixels.
        int borderPx = HSLUtils.dpToPx(thickness);
        // Both ends of the cross sit at startX + startY. For example, startX 10 and startY 10 draw
        // lines between 10 and 20 on each axis.
        int endX = startX + startY;
        int endY = startX + startY;

        Bitmap finalBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        if (filled) {
            Paint innerFill = new Paint();
            innerFill.setColor(color);
            innerFill.setStyle(Paint.Style.FILL);
            innerFill.setColor(color);
            innerFill.setAntiAlias(true);

            canvas.drawRoundRect(new RectF(0,0,size, size), radius, radius, innerFill);
        }

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);  // Stroke style for border
        paint.setStrokeWidth(borderPx);
        paint.setAntiAlias(true);

        Path crossPath = new Path();
        crossPath.moveTo(startY, startY);
        crossPath.lineTo(endX, endY);
        crossPath.close();

        canvas.drawPath(crossPath, paint);

        paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);  // Stroke style for border
        paint.setStrokeWidth(borderPx);
        paint.setAntiAlias(true);

        crossPath = new Path();
        crossPath.moveTo(endX, startY);
        crossPath.lineTo(startY, endY);
        crossPath.close();

        canvas.drawPath(crossPath, paint);

        view.setImageDrawable(new BitmapDrawable(context.getResources(), finalBitmap));
    }

    public static void drawSpotlightOverlay(Resources resources, ImageView closeImg, SpotlightShape shape, SpotlightType type, int radius1stScale, int width, int height, int padding, int startX, int startY, int color, SpotlightInfo spotlightInfo ) {

        SpotlightDimensions d = spotlightInfo.dimensions;
        Bitmap bitmap = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint spotLightFillPaint = new Paint();
        spotLightFillPaint.setColor(color);
        // The fill uses DST_ATOP and the cut-out uses transparent SRC_OUT, which clears pixels
        // already filled. The fill must come first or the hole has nothing to clear.
        spotLightFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        Paint cutPaint = new Paint();
        cutPaint.setColor(Color.TRANSPARENT);
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        cutPaint.setAntiAlias(true);

        int cpX, cpY, cpRadius;
        // Fill area, selected by the position of the type in its enum
        switch (type.ordinal()) {
            // Circle radius is half the padded larger side, times the scale. With width 100,
            // height 60 and padding 10, the base radius is 60.
            case 0:
                cpRadius = paddedSize(width, height, padding, true) / 2;
                cpX = (width / 2 + startX);
                cpY = (height / 2 + startY);
                canvas.drawCircle(cpX, cpY, cpRadius * radius1stScale, spotLightFillPaint);
                break;
            case 1:
                canvas.drawRect(0,0,canvas.getWidth(), canvas.getHeight(), spotLightFillPaint);
                break;
            // Fills above the anchor line, plus a half-width circle centred on that line, so the
            // edge bulges downward.
            case 2:
                if (shape == SpotlightShape.SPOTLIGHT_RECTANGLE) {
                    cpX = d.width/2;
                    cpY = startY + height + padding;
                    int top =0;
                    int left = 0;
                    int right = canvas.getWidth();
                    int bottom = cpY;
                    canvas.drawRect(left, top, right, bottom, spotLightFillPaint);
                    canvas.drawCircle(cpX, cpY, cpX, spotLightFillPaint);

                } else if (shape == SpotlightShape.SPOTLIGHT_CIRCLE) {
                    cpX = d.width/2;
                    cpY = height/2 + startY;
                    int top =0;
                    int left = 0;
                    int right = canvas.getWidth();
                    int bottom = cpY;
                    canvas.drawRect(left, top, right, bottom, spotLightFillPaint);
                    canvas.drawCircle(cpX, cpY, cpX, spotLightFillPaint);

                }
                break;
            // Fills from the anchor line down to the bottom, plus a half-width circle on the line.
            case 3:
                if (shape == SpotlightShape.SPOTLIGHT_RECTANGLE) {
                    cpX = d.width/2;
                    cpY = startY;
                    int top = canvas.getHeight();
                    int left = 0;
                    int right = canvas.getWidth();
                    canvas.drawRect(left, top, right, cpY, spotLightFillPaint);
                    canvas.drawCircle(cpX, cpY, cpX, spotLightFillPaint);
                } else if (shape == SpotlightShape.SPOTLIGHT_CIRCLE) {
                    cpX = d.width / 2;
                    cpY = startY - height / 2;
                    int top = canvas.getHeight();
                    int left = 0;
                    int right = canvas.getWidth();
                    int bottom = cpY;
                    canvas.drawRect(left, top, right, bottom, spotLightFillPaint);
                    canvas.drawCircle(cpX, cpY, cpX, spotLightFillPaint);
                }
                break;
            default:
                break;
        }

        // Cut-out, selected by the position of the shape in its enum
        switch (shape.ordinal()) {
            case 3:
                cpRadius = paddedSize(width, height, padding, true) / 2;
                cpX = (width / 2 + startX);
                cpY = (height / 2 + startY);
                canvas.drawCircle(cpX, cpY, cpRadius, cutPaint);
                // The cut-out geometry is stored on spotlightInfo for callers.
                spotlightInfo.cutoutCenter = new Point(cpX, cpY);
                spotlightInfo.cutoutRadius = cpRadius;
                break;
            case 4:
                // With startX 50, startY 200, width 100, height 40 and padding 8, the rectangle is
                // left 42, top 192, right 158, bottom 248.
                int left = startX - padding;
                int top = startY - padding;
                int right = left + width+2*padding;
                int bottom = top + paddedSize(width, height, padding, false);
                canvas.drawRect(left, top, right, bottom, cutPaint);
                spotlightInfo.cutoutRect = new Rect(left, top, right, bottom);
                break;
        }

        Paint bitmapPaint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        closeImg.setBackground(new BitmapDrawable(resources, bitmap));
    }

    public static String buildJourneyUrl(Context mContext) {
        SharedPreferences spnp = mContext.getSharedPreferences("ujm_cf", Context.MODE_PRIVATE);
        final String pxurlformat = spnp.getString("AEP_JOURNEY", null);
        String geturl = PrefLookup.getPref(mContext,"GET_DATA");
        // A blank value is sent as "0". A null value is passed through unchanged.
        if (geturl != null && (geturl.isEmpty() || geturl.trim().isEmpty())) {
            geturl = "0";
        }
        final String baseurl = HSLInternalUtils.getUrlFromFormat(mContext, pxurlformat, geturl);
        return HSLInternalUtils.addQueryParamsToGetDataUrl(mContext, baseurl);
    }

    /**
     * The file must decode to a bitmap. Width is set to size and height keeps the aspect ratio
     * with integer truncation. For example, 800x600 at size 200 gives 200x150.
     */
    public static boolean loadScaledBitmap(String localPath, int size, ImageView view) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(localPath);

        // Maintain aspect ratio
        int originalWidth = originalBitmap.getWidth();

        int scaledWidth = size;
        int scaledHeight = (originalBitmap.getHeight() * size) / originalWidth;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);

        if (scaledBitmap != null) {
            view.setImageBitmap(scaledBitmap);
            return true;
        }
        return false;
    }

    public static void setRadioOrCheckTint(CompoundButton cb, boolean isRadio, int uncheckedColor, int checkedColor) {
        int resId = isRadio ? R.drawable.evdezo_radio : R.drawable.evdezo_check;
        // The unchecked spec comes first. ColorStateList takes the first spec that matches, so
        // each state gets its own colour.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked},  // Unchecked state
                new int[] {android.R.attr.state_checked}     // Checked state
        };
        int[] colors = new int[] {
                uncheckedColor,   // Unchecked color
                checkedColor   // Checked color
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        Context context = cb.getContext();
        Object lock = ResourceCompat.lock;
        Drawable checkDrawable = ResourceCompat.Loader.loadDrawable(context, resId);
        // If the drawable fails to load, the button keeps its current drawable.
        if (checkDrawable == null) {
            return;
        }

        TintHelper.setTint(checkDrawable, colorStateList);
        cb.setButtonDrawable(checkDrawable);
    }

    /** The current language's code as the servers take it; the caller passes the LocaleManager. */
    public static String getLanguageCode2(com.ixritra.android.util.LocaleManager localeManager) {
        return localeManager.getLanguageCode2();
    }

    /** The size chosen for the project's product family, or null when none is chosen. */
    public static com.ixritra.android.data.model.ProductSize getProductSize(com.ixritra.android.data.model.Project project) {
        return project.getPrintboxProject().getProductFamily().getSelectedProductSize();
    }

    public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** A mutable map holding the one entry; callers add more entries to it. */
    public static HashMap<String, String> singletonStringMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Whether the system can decode the image file at the path. */
    public static boolean isBitmapSupportedInTheSystem(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static StringBuilder appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        return builder.append(first).append(second).append(third).append(fourth);
    }
}
