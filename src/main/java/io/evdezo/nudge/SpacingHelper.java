/*
 * Applies a widget's "spacing" string to a view, as padding or as margins, through one lazily
 * created shared instance. Both methods expect four space-separated values.
 */
package io.evdezo.nudge;

import android.view.View;
import android.view.ViewGroup;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.utils.HSLUtils;
import unnamed.MiscUtils;

public class SpacingHelper {

    public static SpacingHelper instance;

    public static SpacingHelper getInstance() {
        if (instance == null) {
            synchronized (SpacingHelper.class) {
                if (instance == null) {
                    instance = new SpacingHelper();
                }
            }
        }
        return instance;
    }

    // "spacing" holds four values in the order top, right, bottom, left
    public void applyPadding(View view, CoreJSONObject widget) {
        if (widget.has("spacing")) {
            // Stripping "px" lets "4px 8px" parts parse as integers for dpToPx; a non-numeric part
            // makes parseInt throw.
            String spacing = widget.optString("spacing").replaceAll("px", "");
            String[] spacingValues = spacing.split(" ");
            if (spacingValues.length == 4) {
                // setPadding takes left, top, right, bottom, so "1 2 3 4" gives left 4, top 1,
                // right 2, bottom 3.
                view.setPadding(
                        HSLUtils.dpToPx(Integer.parseInt(spacingValues[3])),
                        HSLUtils.dpToPx(Integer.parseInt(spacingValues[0])),
                        HSLUtils.dpToPx(Integer.parseInt(spacingValues[1])),
                        HSLUtils.dpToPx(Integer.parseInt(spacingValues[2])));
            }
        }
    }

    public void applyMargins(CoreJSONObject widget, View view, int left, int top, int right, int bottom) {
        String[] spacings = widget.optString("spacing").split(" ");

        // With exactly four parts, the parsed values replace the caller's arguments; otherwise the
        // arguments are used as given.
        if (spacings.length == 4) {
            top = MiscUtils.parseDpValue(spacings[0]);
            right = MiscUtils.parseDpValue(spacings[1]);
            bottom = MiscUtils.parseDpValue(spacings[2]);
            left = MiscUtils.parseDpValue(spacings[3]);
        }

        // The cast requires margin-capable layout params, and setLayoutParams applies the change.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }
}
