package io.evdezo.renderer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixritra.android.R;
import io.evdezo.cleanup.CacheFiles;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.events.FilterValueResolver;
import io.evdezo.nudge.ElementKind;
import io.evdezo.nudge.PromptLabel;
import io.evdezo.nudge.SpacingHelper;

/**
 * Fills a prompt's text labels from their JSON element ({"props": {"text", "textColor",
 * "fontSize", "fontStyle", "align", "spacing"}}), with the user's values in its placeholders.
 */
public class LabelRenderer {
    public final Activity activity;
    public final FilterValueResolver resolver;

    public LabelRenderer(Activity activity, FilterValueResolver resolver) {
        this.activity = activity;
        this.resolver = resolver;
    }

    /**
     * Shows the label's view with its text; false, leaving it as it is, when it has no text.
     */
    public boolean render(View root, CoreJSONObject json, PromptLabel label) {
        TextView view = root.findViewById(viewId(label));
        if (view == null || !applyStyle(view, json, label)) return false;
        view.setVisibility(View.VISIBLE);
        return true;
    }

    public boolean applyStyle(TextView view, CoreJSONObject json, PromptLabel label) {
        CoreJSONObject props = json.optJSONObject("props");
        if (props == null) props = json;
        if (!CacheFiles.applyTextProps(activity, view, props, props.optBoolean("html", false), ElementKind.LABEL, null, resolver))
            return false;
        SpacingHelper.getInstance().applyPadding(view, props);
        return true;
    }

    private static int viewId(PromptLabel label) {
        switch (label) {
            case label0:
                return R.id.label0;
            case label1:
                return R.id.label1;
            case label2:
                return R.id.label2;
            case label3:
                return R.id.label3;
            case npsInputLabel:
                return R.id.npsInputLabel;
            case label4:
                return R.id.label4;
            case label5:
                return R.id.label5;
            default:
                return R.id.label6;
        }
    }
}
