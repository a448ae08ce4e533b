package io.evdezo.renderer;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixritra.android.R;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.loader.TickerState;
import io.evdezo.nudge.PromptImage;
import io.evdezo.view.ViewUtils;

import java.io.File;

/**
 * Shows a prompt's images: each element names its image by "url" (in "props", or at its top as
 * a background fill does); the file is fetched into the cache and shown at the prompt's width.
 */
public class ImageRenderer {
    public final Activity activity;
    public TickerState loader;

    public ImageRenderer(Activity activity) {
        this.activity = activity;
    }

    /**
     * False without a url. The image view shows its spinner until the file arrives.
     */
    public boolean render(View root, CoreJSONObject json, int width, PromptImage kind, String spacing, boolean htmlNudge) {
        CoreJSONObject props = json.optJSONObject("props");
        if (props == null) props = json;
        String url = props.optString("url");
        if (!HSLUtils.isValueSet(url)) return false;
        final ImageView view = root.findViewById(imageId(kind));
        final View spinner = root.findViewById(spinnerId(kind));
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String key = fileName.split("\\.")[0];
        // The tag carries the width and the image key, as NudgePrompt.loadImage reads them
        view.setTag("_hsl_width: " + width + "::::_ _hsl_img: " + key);
        view.setVisibility(View.VISIBLE);
        if (spinner != null) spinner.setVisibility(View.VISIBLE);
        File dir = new File(activity.getCacheDir(), "evdezo_images");
        dir.mkdirs();
        final int imageWidth = width;
        TickerState state = loader = new TickerState();
        state.callback = file -> {
            ViewUtils.loadImage(file.getPath(), imageWidth, view);
            if (spinner != null) spinner.setVisibility(View.GONE);
        };
        state.load(url, new File(dir, Integer.toHexString(url.hashCode()) + "_" + fileName));
        return true;
    }

    private static int imageId(PromptImage kind) {
        switch (kind) {
            case img1:
                return R.id.img1;
            case img3:
                return R.id.img3;
            case imgHcardLeft:
                return R.id.img_h_left;
            case imgHcardRight:
                return R.id.img_h_right;
            default:
                return R.id.img_bg;
        }
    }

    private static int spinnerId(PromptImage kind) {
        switch (kind) {
            case img1:
                return R.id.img1_spinner;
            case img3:
                return R.id.img3_spinner;
            case imgHcardLeft:
                return R.id.img_h_spinner_left;
            case imgHcardRight:
                return R.id.img_h_spinner_right;
            default:
                return View.NO_ID;
        }
    }
}
