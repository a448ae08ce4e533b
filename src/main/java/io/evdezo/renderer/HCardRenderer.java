/*
 * Fills the horizontal card's text slot through LabelRenderer and one of its two image slots
 * through ImageRenderer, then hides the unused image views and spinners so only the filled side
 * can show.
 */
package io.evdezo.renderer;

import android.app.Activity;
import android.view.View;

import com.ixritra.android.R;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.nudge.PromptGeometry;
import io.evdezo.nudge.PromptImage;
import io.evdezo.nudge.PromptLabel;

/**
 * The horizontal card: a text (props.label4) beside an image (props.img, on the side that its
 * "position" names, left by default) that takes a third of the prompt's width.
 */
public class HCardRenderer {
    public final Activity activity;
    public final LabelRenderer labels;
    public final ImageRenderer images;

    public HCardRenderer(Activity activity, LabelRenderer labels, ImageRenderer images) {
        this.activity = activity;
        this.labels = labels;
        this.images = images;
    }

    /**
     * False when the card has neither text nor image.
     */
    public boolean render(View root, CoreJSONObject json, int promptWidth, PromptGeometry blueprint) {
        CoreJSONObject props = json.optJSONObject("props");
        if (props == null) return false;
        CoreJSONObject label = props.optJSONObject("label4");
        // LabelRenderer.render leaves the view untouched when there is no text, so the next line
        // hides it to keep an empty label out of the layout.
        boolean shown = label != null && labels.render(root, label, PromptLabel.label4);
        if (!shown) root.findViewById(R.id.label4).setVisibility(View.GONE);
        CoreJSONObject image = props.optJSONObject("img");
        // Only the exact string "right" moves the image; a missing or other value, "Right"
        // included, keeps it left.
        boolean right = image != null && "right".equals(image.optString("position"));
        // Integer division: a 900 px prompt gives a 300 px image.
        boolean imageShown = image != null && images.render(root, image, promptWidth / 3,
                right ? PromptImage.imgHcardRight : PromptImage.imgHcardLeft, props.optString("spacing"), blueprint.isHtmlNudge());
        // A right image hides the left view and spinner, and a left image hides the right ones;
        // with no image, the left ones go here and the right ones below.
        root.findViewById(right || !imageShown ? R.id.img_h_left : R.id.img_h_right).setVisibility(View.GONE);
        root.findViewById(right || !imageShown ? R.id.img_h_spinner_left : R.id.img_h_spinner_right).setVisibility(View.GONE);
        if (!imageShown) {
            root.findViewById(R.id.img_h_right).setVisibility(View.GONE);
            root.findViewById(R.id.img_h_spinner_right).setVisibility(View.GONE);
        }
        return shown || imageShown;
    }
}
