/*
 * Binds the auto-crop setting layout, a radio group and its three option buttons. Both inflate
 * overloads funnel into bind, which fetches the four children in one ViewFinder.requireViews call
 * and casts each array slot to its field's type, so the id order in that call must match the
 * constructor's parameter order.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import com.ixritra.android.widgets.SettingRadioButton;
import com.ixritra.android.widgets.SettingsRadioGroup;
import views.ViewFinder;

/** View binding of fragment_auto_crop_setting: the automatic cropping setting: three options in one group. */
public final class AutoCropSettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SettingsRadioGroup autoCropOptionsRadioGroup;
    public final SettingRadioButton alwaysOnSettingRadioButton;
    public final SettingRadioButton askEveryTimeSettingRadioButton;
    public final SettingRadioButton turnOffSettingRadioButton;

    private AutoCropSettingBinding(LinearLayout rootView, SettingsRadioGroup autoCropOptionsRadioGroup, SettingRadioButton alwaysOnSettingRadioButton, SettingRadioButton askEveryTimeSettingRadioButton, SettingRadioButton turnOffSettingRadioButton) {
        this.rootView = rootView;
        this.autoCropOptionsRadioGroup = autoCropOptionsRadioGroup;
        this.alwaysOnSettingRadioButton = alwaysOnSettingRadioButton;
        this.askEveryTimeSettingRadioButton = askEveryTimeSettingRadioButton;
        this.turnOffSettingRadioButton = turnOffSettingRadioButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached inflation with no parent.
     */
    public static AutoCropSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AutoCropSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here. Attaching by hand below means bind always receives the
        // layout's own root rather than the parent, which inflate returns when asked to attach. A
        // true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_auto_crop_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AutoCropSettingBinding bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.autoCropOptionsRadioGroup, R.id.alwaysOnSettingRadioButton, R.id.askEveryTimeSettingRadioButton, R.id.turnOffSettingRadioButton);
        // Slot 0 is the group and slots 1 to 3 are the buttons; the root itself must be a
        // LinearLayout.
        return new AutoCropSettingBinding((LinearLayout) rootView, (SettingsRadioGroup) views[0], (SettingRadioButton) views[1], (SettingRadioButton) views[2], (SettingRadioButton) views[3]);
    }
}
