package io.evdezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.nudge.PromptGeometry;
import io.evdezo.nudge.PlaybackToggle;
import io.evdezo.nudge.SpotlightType;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * View helpers of the prompts: colours and numbers from prompt props, the spotlight backdrop, the
 * blurred screen capture, tinted drawables and images from files.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Out-of-range values fall back to 1 (fully opaque), not to defaultValue.
     */
    public static float optFloat(CoreJSONObject data, String key, float defaultValue) {
        float value = (float) data.optDouble(key, defaultValue);
        return value < 0 || value > 1 ? 1f : value;
    }

    public static int optColor(CoreJSONObject data, String key, int defaultColor) {
        String colorString = data.optString(key, "");
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            HSLLogger.d("Color parsing " + colorString + " " + e.getMessage());
            return defaultColor;
        }
    }

    /**
     * A "#RRGGBB" colour with the opacity (0 to 1) as its alpha: 0.5 and "#336699" give
     * "#7f336699". A missing or malformed colour gives defaultValue.
     */
    public static int optColorWithOpacity(CoreJSONObject data, String key, float opacity, int defaultValue) {
        String colorCode = data.optString(key, "");
        if (!HSLUtils.isValueSet(colorCode)) return defaultValue;
        try {
            int color = Color.parseColor(colorCode);
            return Color.argb((int) (opacity * 255f), Color.red(color), Color.green(color), Color.blue(color));
        } catch (Exception e) {
            HSLLogger.printStackTrace(e);
            return defaultValue;
        }
    }

    /**
     * Gradient colours come as "#RRGGBBAA" and are reordered into "#AARRGGBB": "#11223380" becomes
     * "#80112233".
     */
    public static int optGradientColor(CoreJSONObject data, String key, int defaultColor) {
        String colorString = data.optString(key, "");
        try {
            return Color.parseColor(colorString.substring(0, 1) + colorString.substring(7, 9) + colorString.substring(1, 7));
        } catch (Exception e) {
            HSLLogger.d("Color parsing " + colorString + " " + e.getMessage());
            return defaultColor;
        }
    }

    /**
     * Side of a padded box: with width 40, height 20 and padding 8, the bigger side gives 56,
     * otherwise the height gives 36.
     */
    public static int spotlightSize(int width, int height, int padding, boolean useBiggerSize) {
        return 2 * padding + (useBiggerSize ? Math.max(width, height) : height);
    }

    public static Drawable tintedDrawable(Resources resources, int resId, int color) {
        Drawable drawable = resources.getDrawable(resId);
        // mutate() keeps the filter from reaching other users of the same resource
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void styleButton(CompoundButton button, boolean isRadio, int uncheckedColor, int checkedColor) {
        ColorStateList colors = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}},
                new int[]{uncheckedColor, checkedColor});
        CompoundButtonCompat.setButtonTintList(button, colors);
    }

    /**
     * The window of the topmost shown dialog fragment, so a prompt drawn there appears above the
     * dialog; otherwise the activity's window.
     */
    public static Window getWindow(Activity activity) {
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof DialogFragment && fragment.getView() != null) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    if (dialog != null && dialog.getWindow() != null) return dialog.getWindow();
                }
            }
        }
        return activity.getWindow();
    }

    /**
     * The view's area as a small JPEG in Base64; "" when memory runs out.
     */
    public static String captureBase64(View view, int left, int top, int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            Bitmap area = Bitmap.createBitmap(bitmap, left, top, width, height);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Base64OutputStream base64 = new Base64OutputStream(bytes, Base64.DEFAULT);
            area.compress(Bitmap.CompressFormat.JPEG, 5, base64);
            base64.close();
            return bytes.toString();
        } catch (OutOfMemoryError | java.io.IOException e) {
            HSLLogger.printStackTrace(e);
            return "";
        }
    }

    /**
     * Blurs at 40% of the size with radius 10; the view scales it back up.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.4f), Math.round(bitmap.getHeight() * 0.4f), false);
        RenderScript rs = RenderScript.create(context);
        Bitmap blurred = Bitmap.createBitmap(small);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, small);
        Allocation out = Allocation.createFromBitmap(rs, blurred);
        script.setRadius(10f);
        script.setInput(in);
        script.forEach(out);
        out.copyTo(blurred);
        in.destroy();
        out.destroy();
        script.destroy();
        rs.destroy();
        return blurred;
    }

    /**
     * Shows the image file at the given width, keeping its aspect ratio.
     */
    public static boolean loadImage(String path, int width, ImageView view) {
        Bitmap original = BitmapFactory.decodeFile(path);
        if (original == null || original.getWidth() == 0 || width <= 0) return false;
        view.setImageBitmap(Bitmap.createScaledBitmap(original, width, original.getHeight() * width / original.getWidth(), true));
        return true;
    }

    /**
     * Paints the backdrop in colour over the screen with a hole around the anchor (a circle for
     * SPOTLIGHT_CIRCLE, a rectangle for SPOTLIGHT_RECTANGLE), and stores the hole on blueprint.
     * The style picks the filled part: a circle of radiusScale times the hole, the whole screen,
     * or the part above or below the anchor.
     */
    public static void drawSpotlight(Resources resources, ImageView view, PlaybackToggle shape, SpotlightType style, int radiusScale,
                                     int width, int height, int padding, int startX, int startY, int color, PromptGeometry blueprint) {
        Bitmap bitmap = Bitmap.createBitmap(blueprint.screen.width, blueprint.screen.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG);
        cut.setColor(Color.TRANSPARENT);
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        int centreX = width / 2 + startX;
        int centreY = height / 2 + startY;
        int radius = spotlightSize(width, height, padding, true) / 2;
        switch (style) {
            case CIRCLE:
                canvas.drawCircle(centreX, centreY, radius * radiusScale, fill);
                break;
            case ABOVE:
                canvas.drawRect(0, 0, canvas.getWidth(), startY + height + padding, fill);
                break;
            case BELOW:
                canvas.drawRect(0, startY - padding, canvas.getWidth(), canvas.getHeight(), fill);
                break;
            default:
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fill);
                break;
        }
        if (shape == PlaybackToggle.SPOTLIGHT_CIRCLE) {
            canvas.drawCircle(centreX, centreY, radius, cut);
            blueprint.spotlightCenter = new Point(centreX, centreY);
            blueprint.spotlightRadius = radius;
        } else if (shape == PlaybackToggle.SPOTLIGHT_RECTANGLE) {
            int left = startX - padding;
            int top = startY - padding;
            Rect hole = new Rect(left, top, left + width + 2 * padding, top + spotlightSize(width, height, padding, false));
            canvas.drawRect(hole, cut);
            blueprint.spotlightRect = hole;
        }
        view.setBackground(new BitmapDrawable(resources, bitmap));
    }
}
