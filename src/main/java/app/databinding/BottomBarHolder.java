/*
 * Wraps a photo picker date cell: bind looks up its checkbox, date text and overlay under the root
 * view and keeps them beside the root container.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class BottomBarHolder implements ViewBinding {
    public final int switchIndex;
    public final ViewGroup container;
    public final CompoundButton dateCheckBox;
    public final ViewGroup dateOverlay;
    public final TextView dateText;

    public BottomBarHolder(ViewGroup container, CompoundButton dateCheckBox, TextView dateText, ViewGroup dateOverlay, int switchIndex) {
        this.switchIndex = switchIndex;
        this.container = container;
        this.dateCheckBox = dateCheckBox;
        this.dateText = dateText;
        this.dateOverlay = dateOverlay;
    }

    /**
     * Whatever switchIndex holds, this returns the container cast to LinearLayout. A root of any
     * other ViewGroup type therefore fails here with ClassCastException, not in bind.
     */
    public final LinearLayout getRoot() {
        switch (this.switchIndex) {
            case 2:
                return (LinearLayout) this.container;
            default:
                return (LinearLayout) this.container;
        }
    }

    /** Binds a cell_photo_picker_date_view: its checkbox, date text and the overlay that toggles it. */
    public static BottomBarHolder bind(View root) {
        // findViewById returns null for an absent ID and nothing checks it. A layout lacking one
        // of the three views yields a holder with a null field instead of failing.
        return new BottomBarHolder((ViewGroup) root,
                (CompoundButton) root.findViewById(com.ixritra.android.R.id.photoPickerDateCheckBox),
                (TextView) root.findViewById(com.ixritra.android.R.id.photoPickerDateText),
                (ViewGroup) root.findViewById(com.ixritra.android.R.id.photoPickerDateOverlay), 0);
    }
}
