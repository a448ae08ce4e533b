package io.evdezo.renderer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.android.R;
import io.evdezo.cleanup.CacheFiles;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.events.FilterValueResolver;
import io.evdezo.nudge.ElementKind;
import io.evdezo.view.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The prompt's buttons (btn1 to btn3 in the bottom row, and the close button) and its stepper.
 * A button's tag is the dismiss type its click reports, "prompt_btn1,Button_1_clicked" or
 * "prompt_btnx,Button_close_clicked".
 */
public class ButtonRenderer {
    public final Activity activity;
    public final CoreJSONObject promptJson;
    /**
     * The bottom row's size; its height is that of the tallest rendered button.
     */
    public final ViewGroup.LayoutParams bottomLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    private int buttonCount;
    private boolean stepperShown;

    public ButtonRenderer(Activity activity, CoreJSONObject promptJson) {
        this.activity = activity;
        this.promptJson = promptJson;
    }

    /**
     * index 1 to 3 is a bottom button, -1 the close button. False without props or text. A
     * "submit" button joins textViews, so it stays disabled while a required input is pending.
     */
    public boolean renderButton(View root, CoreJSONObject json, int index, FilterValueResolver resolver, int borderThickness, int promptWidth,
                                int bgColor, List<TextView> textViews, Set<String> pendingInputs, HashMap<String, Object> analyticsProps) {
        CoreJSONObject props = json.optJSONObject("props");
        if (props == null) return false;
        TextView button = root.findViewById(index == -1 ? R.id.btnX : index == 1 ? R.id.btn1 : index == 2 ? R.id.btn2 : R.id.btn3);
        if (!CacheFiles.applyTextProps(activity, button, props, false, ElementKind.BUTTON, null, resolver)) return false;
        GradientDrawable background = new GradientDrawable();
        background.setColor(ViewUtils.optColor(props, "bgColor", index == -1 ? Color.TRANSPARENT : bgColor));
        background.setCornerRadius(HSLUtils.dpToPx(props.optInt("cornerRadius", 0)));
        background.setStroke(HSLUtils.dpToPx(props.optInt("borderThickness", 0)), ViewUtils.optColor(props, "borderColor", Color.TRANSPARENT));
        button.setBackground(background);
        button.setTag(index == -1 ? "prompt_btnx,Button_close_clicked" : "prompt_btn" + index + ",Button_" + index + "_clicked");
        if ("submit".equals(props.optString("actionType"))) {
            textViews.add(button);
            button.setEnabled(pendingInputs.isEmpty());
        }
        button.setVisibility(View.VISIBLE);
        if (index != -1) {
            button.measure(0, 0);
            bottomLayout.height = Math.max(bottomLayout.height, button.getMeasuredHeight());
        }
        return true;
    }

    /**
     * Dots for the steps of a tour: props "count" dots, the "current" one (0-based) in
     * "activeColor", the others in "inactiveColor".
     */
    public void renderStepper(View root, CoreJSONObject json, int promptWidth) {
        CoreJSONObject props = json.optJSONObject("props");
        if (props == null) props = json;
        LinearLayout stepper = root.findViewById(R.id.stepper);
        stepper.removeAllViews();
        int size = HSLUtils.dpToPx(6);
        int count = props.optInt("count", 0);
        int current = props.optInt("current", 0);
        for (int i = 0; i < count; i++) {
            View dot = new View(activity);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? ViewUtils.optColor(props, "activeColor", Color.DKGRAY)
                    : ViewUtils.optColor(props, "inactiveColor", Color.LTGRAY));
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            stepper.addView(dot, params);
        }
        stepper.setVisibility(View.VISIBLE);
    }

    public void setStepperShown(boolean shown) {
        stepperShown = shown;
    }

    public void addButton() {
        buttonCount++;
    }

    public int getButtonCount() {
        return buttonCount;
    }
}
