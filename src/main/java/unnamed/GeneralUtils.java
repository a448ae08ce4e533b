/*
 * Static helpers that read colours and fractions from CoreJSONObject settings, load saved state
 * from SharedPreferences and from a serialized file, find the top dialog window or bottom sheet of
 * an activity, and build or transform bitmaps. No state is shared between methods. Two methods
 * build on others here: getTopWindow uses findTopmostFragment, and optColorWithAlpha uses
 * applyAlphaToColor. Most lookups return a default, an empty value or null on bad input rather
 * than throwing.
 */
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

import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONException;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.userjourney.models.PromptGoalEventInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GeneralUtils {

    public static float optFraction(CoreJSONObject data, String key, float defaultValue) {

        // A value outside 0..1 becomes 1, not the given default. For example, 1.5 gives 1f, while
        // a missing key gives defaultValue.
        float bgOpacityPct = (float) data.optDouble(key, defaultValue);
        if (bgOpacityPct < 0 || bgOpacityPct > 1) {
            bgOpacityPct = 1f;
        }
        return bgOpacityPct;
    }

    public static int optArgbColor(CoreJSONObject taskData, String key, int defaultColor) {
        String colorString = taskData.optString(key, "");

        try {
            // Moves a trailing alpha pair to the front, turning #RRGGBBAA into the #AARRGGBB form
            // that parseColor takes. For example, "#11223344" becomes "#44112233". A string
            // shorter than nine characters, including the empty default, throws inside the try, so
            // defaultColor is returned.
            String argbColorString = colorString.substring(0, 1) +
                    colorString.substring(7, 9) +
                    colorString.substring(1, 7);
            return Color.parseColor(argbColorString);
        } catch ( Exception e) {
            HSLLogger.d("Color parsing " + colorString + "      " + e.getMessage());
            return defaultColor;
        }
    }

    public static HashMap<String, HashMap<String, PromptGoalEventInfo>> readCachedMap(final Context context, final String path) {
        // Opens the named file inside the app's private "HSLData" directory and reads a single
        // serialized object from it.
        try (FileInputStream fis = new FileInputStream(new File(context.getDir("HSLData", Context.MODE_PRIVATE), path));
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            final Object o = ois.readObject();
            if (o != null) {
                return (HashMap<String, HashMap<String, PromptGoalEventInfo>>)o;
            }
        }
        catch (Throwable t) {
            // A missing file, a failed read or an unknown class all end here, and the method
            // returns null.
            HSLLogger.printStackTrace(t);
        }

        return null;
    }

    public static int applyAlphaToColor(float alphaPct, String fullColorString) {
        // The fraction is scaled to 0..255 and truncated. For example, 0.5 gives 127, which is
        // "7f", and 0.02 gives 5, which is padded to "05" so the prefix keeps two hex digits.
        String hex = Integer.toHexString((int) (alphaPct * 255f));

        // The input's leading '#' is dropped and the alpha pair goes in front. The input must be
        // #RRGGBB so that the result has the eight digits parseColor accepts.
        String alpha = "#" + (hex.length()==1?"0":"") + hex + fullColorString.substring(1);
        return Color.parseColor(alpha);
    }

    public static int paddedSize(int width, int height, int padding, boolean useBiggerSize) {
        // For example, with width 100, height 40 and padding 8, the bigger mode gives 116.
        // Otherwise the result is 56 and the width is ignored.
        if (useBiggerSize) {
            return 2 * padding + Math.max(width, height);
        } else {
            return 2 * padding + height;
        }
    }


    public static int getGroupIndex(final Context context, final String controlGroup) {
        SharedPreferences prefs = context.getSharedPreferences("NP_NUDGE_GROUP_MAP", Context.MODE_PRIVATE);
        // A control group that has no saved index yields 0.
        return prefs.getInt(controlGroup, 0);
    }

    public static int optColorWithAlpha(CoreJSONObject taskData, String key, float alpha, int defaultValue) {
        String colorCode = taskData.optString(key, "");
        if (!HSLUtils.isValueSet(colorCode)) {
            return defaultValue;
        }

        try {
            // Parsing once validates the code before alpha is applied. A failure in either step
            // returns defaultValue.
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

    public static Window getTopWindow(Activity activity) {
        Window topWindow = null;

        // Only a DialogFragment whose view exists is returned, so its dialog window counts as the
        // top window when it is present.
        Fragment topFragment = findTopmostFragment(activity);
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

    public static CoreJSONObject loadRawJson(Context context, String prefKey) {
        SharedPreferences prefs = context.getSharedPreferences("NP_NUDGE_RAW_JSON", Context.MODE_PRIVATE);
        // A missing key reads as "". Any string that fails to parse gives an empty object, so
        // callers never receive null.
        String rawJsonStr = prefs.getString(prefKey, "");
        CoreJSONObject reJson = null;
        try {
            reJson = new CoreJSONObject(rawJsonStr);
        } catch (CoreJSONException e) {
            reJson = new CoreJSONObject();
        }
        return reJson;
    }

    public static Bitmap blurBitmap(Context context, Bitmap mutableBitmap) {
        // Blurring a 40% copy is cheaper and widens the blur's effect. For example, a 1000x500
        // bitmap is blurred at 400x200, and the result keeps that smaller size.
        int width = Math.round(mutableBitmap.getWidth() * 0.4f);
        int height = Math.round(mutableBitmap.getHeight() * 0.4f);
        Bitmap smallBitmap = Bitmap.createScaledBitmap(mutableBitmap, width, height, false);

        RenderScript rs = RenderScript.create(context);
        // A copy of the scaled bitmap is the output target, so the input allocation and output
        // allocation are separate bitmaps.
        Bitmap blurredBitmap = Bitmap.createBitmap(smallBitmap);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, smallBitmap);
        Allocation out = Allocation.createFromBitmap(rs, blurredBitmap);

        blurScript.setRadius(10f); // Set the blur radius
        blurScript.setInput(in);
        blurScript.forEach(out);

        out.copyTo(blurredBitmap);
        // The allocations, script and RenderScript context are released each call. A new context
        // is created on every invocation.
        in.destroy();
        out.destroy();
        blurScript.destroy();
        rs.destroy();
        return blurredBitmap;
    }

    public static Drawable tintDrawable(Resources resources, int resId, int color) {
        Drawable drawable = resources.getDrawable(resId);
        // mutate() keeps the colour filter off other drawables that were loaded from the same
        // resource. SRC_IN keeps the drawable's alpha shape and replaces its colours.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static View findBottomSheetView(Fragment activeSheet) {
        if (activeSheet instanceof BottomSheetDialogFragment) {
            View view = activeSheet.getView();
            if (view != null) {
                View rootView = view.getRootView();
                if (rootView != null) {
                    // The sheet is looked up from the window's root view, because the standard
                    // bottom-sheet container is an ancestor of the fragment's own view.
                    return rootView.findViewById(com.google.android.material.R.id.design_bottom_sheet);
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
                // The walk runs from the end of the fragment list backwards. The first dialog or
                // bottom-sheet fragment that has a created view wins. Activities that are not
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
            // The cached drawing is copied before the cache is disabled, because disabling it can
            // release the original bitmap.
            Bitmap drawingCacheBitmap = Bitmap.createBitmap(contentView.getDrawingCache());
            contentView.setDrawingCacheEnabled(false);
            byteArrayOutputStream.reset();

            // The crop rectangle must lie inside the view's bitmap. An IllegalArgumentException
            // from createBitmap is not caught here.
            Bitmap finalBitmap = Bitmap.createBitmap(drawingCacheBitmap, viewLeft, viewTop, viewWidth, viewHeight);

            Base64OutputStream b64Stream = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
            // JPEG quality 5 keeps the encoded text small. With Base64.DEFAULT the output contains
            // line breaks.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 5, b64Stream);
            // Closing the Base64 stream flushes the final padded block, so the string is complete
            // only after this call.
            b64Stream.close();
            viewStr = byteArrayOutputStream.toString();

            finalBitmap.recycle();
            byteArrayOutputStream.reset();
        } catch (OutOfMemoryError | IOException e) {
            HSLLogger.printStackTrace(e);
        }
        return viewStr;
    }

    public static void drawCrossedBorderImage(Context context, ImageView view, boolean filled, int color, int radius, int borderColor, int size, int startX, int startY, float thickness) {

        // The stroke thickness is given in dp and converted to pixels, so the lines scale with
        // screen density.
        int borderPx = HSLUtils.dpToPx(thickness);
        // Both end coordinates are startX + startY. For example, startX 20 and startY 10 give
        // lines from (10,10) to (30,30) and from (30,10) to (10,30), an X inside a 20-pixel square
        // that starts at 10.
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

            // The optional fill covers the whole size x size bitmap as a rounded rectangle and is
            // drawn before the cross, so the lines sit on top of it.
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

    public static boolean loadScaledBitmap(String localPath, int size, ImageView view) {
        Bitmap originalBitmap = BitmapFactory.decodeFile(localPath);

        // Maintain aspect ratio
        int originalWidth = originalBitmap.getWidth();

        int scaledWidth = size;
        // The height keeps the aspect ratio with integer division. For example, 800x600 scaled to
        // size 200 gives 200x150, with any fraction truncated.
        int scaledHeight = (originalBitmap.getHeight() * size) / originalWidth;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);

        if (scaledBitmap != null) {
            view.setImageBitmap(scaledBitmap);
            return true;
        }
        return false;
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
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting a failed write.
        preferences.edit().putBoolean(key, value).apply();
    }

    /** A mutable map holding the one entry; callers add more entries to it. */
    public static HashMap<String, String> singletonStringMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static StringBuilder appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        // The same builder is returned, so calls can be chained.
        return builder.append(first).append(second).append(third).append(fourth);
    }
}
