/*
 * Spotlight overlays are drawn into a bitmap that becomes an ImageView's background, and the
 * cut-out's center, radius or rectangle is written back into the SpotlightInfo for later readers.
 * Targeting rules arrive as a JSON array and leave as Statement objects, one for each element that
 * parses. A cache file in the HSLData directory is renamed out of the way, and leftovers are
 * deleted on a background thread. Other helpers build the journey URL from a stored format and
 * tint a radio or check box. The methods share no state and can be called in any order.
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

/**
 * The nudge SDK's helpers that draw spotlight overlays, parse targeting rules, clear leftover cache
 * files, build the journey URL and tint check boxes. They stood in GeneralUtils, whose name the
 * app's own helpers take.
 */
public class NudgeUtils {

    /**
     * Failures of any kind, including a missing directory or a failed rename, are only logged, so
     * callers never see an exception.
     */
    public static void deleteCacheFile(final Context context, final String fileName) {
        try {
            final File file = new File(context.getDir("HSLData", Context.MODE_PRIVATE), fileName);
            if (file.exists()) {
                // Renaming with the current millis appended frees the original name at once, even
                // before the slower delete runs.
                file.renameTo(new File(context.getDir("HSLData", Context.MODE_PRIVATE), fileName+"_"+System.currentTimeMillis()+ "_deleted_px"));
            }
            final ArrayList<File> fileList = new ArrayList<>();
            // Whatever LeftoverFileFilter accepts in the directory is collected; listFiles gives
            // null on an I/O error, which leaves the list empty.
            File[] files = context.getDir("HSLData", Context.MODE_PRIVATE).listFiles(new LeftoverFileFilter());
            if (files != null) {
                fileList.addAll(Arrays.asList(files));
            }
            if (!fileList.isEmpty()) {
                // The deletes run on a new thread so the caller is not blocked by file I/O; with
                // nothing collected, no thread starts.
                new Thread(new LeftoverDeleteTask(fileList)).start();
            }
        } catch (Throwable t) {
            HSLLogger.printStackTrace(t);
        }
    }

    /**
     * Returns one entry per rule element that reads as a JSON object, in input order; a null array
     * gives an empty list.
     */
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
                // More than one key is only logged, and every key is still visited, so the last
                // recognized key in key-set order decides the statement.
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
                // A rule whose keys match none of leaf, rol or dec still adds null here, so
                // callers may meet null entries.
                statements.add(stmt);
            } catch (CoreJSONException e) {
                HSLLogger.printStackTrace(e);
            }
        }

        return statements;
    }

    /**
     * width, height, startX and startY describe the target view, while the bitmap takes its own
     * size from spotlightInfo.dimensions.
     */
    public static void drawSpotlightOverlay(Resources resources, ImageView closeImg, SpotlightShape shape, SpotlightType type, int radius1stScale, int width, int height, int padding, int startX, int startY, int color, SpotlightInfo spotlightInfo ) {

        SpotlightDimensions d = spotlightInfo.dimensions;
        Bitmap bitmap = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint spotLightFillPaint = new Paint();
        spotLightFillPaint.setColor(color);
        // On still-transparent pixels DST_ATOP yields the source, so each fill shape paints the
        // overlay color where nothing was drawn yet.
        spotLightFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        Paint cutPaint = new Paint();
        cutPaint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a transparent color leaves zero alpha under the shape, which clears a hole
        // through the fill already drawn.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        cutPaint.setAntiAlias(true);

        int cpX, cpY, cpRadius;
        // Fill area, selected by the position of the type in its enum
        switch (type.ordinal()) {
            // Circle fill centered on the target, its radius scaled by radius1stScale; e.g. width
            // 100, height 40, startX 20, startY 50 gives center (70, 70).
            case 0:
                cpRadius = GeneralUtils.paddedSize(width, height, padding, true) / 2;
                cpX = (width / 2 + startX);
                cpY = (height / 2 + startY);
                canvas.drawCircle(cpX, cpY, cpRadius * radius1stScale, spotLightFillPaint);
                break;
            case 1:
                // Covers the whole canvas.
                canvas.drawRect(0,0,canvas.getWidth(), canvas.getHeight(), spotLightFillPaint);
                break;
            case 2:
                // Fills from the top down to cpY and adds a circle of half the bitmap width
                // centered there, rounding the lower edge; e.g. startY 50, height 40, padding 10
                // puts cpY at 100.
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
                    // For a circle the edge sits at the target's vertical middle instead of below
                    // it.
                    cpY = height/2 + startY;
                    int top =0;
                    int left = 0;
                    int right = canvas.getWidth();
                    int bottom = cpY;
                    canvas.drawRect(left, top, right, bottom, spotLightFillPaint);
                    canvas.drawCircle(cpX, cpY, cpX, spotLightFillPaint);

                }
                break;
            case 3:
                // Mirrors the case above, filling from cpY toward the canvas bottom with the
                // rounded edge at cpY.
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
                // Same center as the circle fill but without radius1stScale, so a scale above 1
                // leaves a ring of color around the hole.
                cpRadius = GeneralUtils.paddedSize(width, height, padding, true) / 2;
                cpX = (width / 2 + startX);
                cpY = (height / 2 + startY);
                canvas.drawCircle(cpX, cpY, cpRadius, cutPaint);
                // Stored so that code using the SpotlightInfo can match touches or placement to
                // the hole.
                spotlightInfo.cutoutCenter = new Point(cpX, cpY);
                spotlightInfo.cutoutRadius = cpRadius;
                break;
            case 4:
                // Padding widens the rectangle on each side; e.g. startX 20, startY 50, padding
                // 10, width 100 gives left 10, top 40, right 130, with the bottom from paddedSize.
                int left = startX - padding;
                int top = startY - padding;
                int right = left + width+2*padding;
                int bottom = top + GeneralUtils.paddedSize(width, height, padding, false);
                canvas.drawRect(left, top, right, bottom, cutPaint);
                spotlightInfo.cutoutRect = new Rect(left, top, right, bottom);
                break;
        }

        Paint bitmapPaint = new Paint();
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The finished bitmap is handed over as the background, so nothing here recycles it.
        closeImg.setBackground(new BitmapDrawable(resources, bitmap));
    }

    /**
     * The format comes from the ujm_cf preferences and the data value from PrefLookup; the shared
     * query parameters are appended last.
     */
    public static String buildJourneyUrl(Context mContext) {
        SharedPreferences spnp = mContext.getSharedPreferences("ujm_cf", Context.MODE_PRIVATE);
        final String pxurlformat = spnp.getString("AEP_JOURNEY", null);
        String geturl = PrefLookup.getPref(mContext,"GET_DATA");
        // A blank or whitespace-only value becomes "0", while a null value is passed on as null.
        if (geturl != null && (geturl.isEmpty() || geturl.trim().isEmpty())) {
            geturl = "0";
        }
        final String baseurl = HSLInternalUtils.getUrlFromFormat(mContext, pxurlformat, geturl);
        return HSLInternalUtils.addQueryParamsToGetDataUrl(mContext, baseurl);
    }

    /**
     * Builds a two-state tint list and applies it to a freshly loaded radio or check drawable.
     */
    public static void setRadioOrCheckTint(CompoundButton cb, boolean isRadio, int uncheckedColor, int checkedColor) {
        int resId = isRadio ? R.drawable.evdezo_radio : R.drawable.evdezo_check;
        // The unchecked set comes first and uses the negated attribute, so each state matches
        // exactly one entry; order matters since the first matching set wins.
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
        // If the drawable cannot be loaded, the button keeps its current drawable and no tint is
        // applied.
        if (checkDrawable == null) {
            return;
        }

        TintHelper.setTint(checkDrawable, colorStateList);
        cb.setButtonDrawable(checkDrawable);
    }
}
