/*
 * Holds typed references to one upgrade-option cell: its image, its name and price texts, its
 * radio button and two plain views. inflate creates cell_upgrade_option and passes the result to
 * bind. bind fetches the six children through ViewFinder.requireViews and wraps them with the
 * root, so both paths end in the private constructor. getRoot returns the root as a
 * ConstraintLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of cell_upgrade_option: one attribute of an upgradeable component: its picture, name, price and choice. */
public final class UpgradeOptionBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * likeIcon and topBorder stay plain View, so only View methods apply to them without a cast.
     */
    public final View likeIcon;
    public final RadioButton radioButton;
    public final View topBorder;
    public final ImageView upgradeableComponentImageView;
    public final TextView upgradeableComponentPriceTextView;
    public final TextView upgradeableComponentTextView;

    private UpgradeOptionBinding(ConstraintLayout rootView, View likeIcon, RadioButton radioButton, View topBorder, ImageView upgradeableComponentImageView, TextView upgradeableComponentPriceTextView, TextView upgradeableComponentTextView) {
        this.rootView = rootView;
        this.likeIcon = likeIcon;
        this.radioButton = radioButton;
        this.topBorder = topBorder;
        this.upgradeableComponentImageView = upgradeableComponentImageView;
        this.upgradeableComponentPriceTextView = upgradeableComponentPriceTextView;
        this.upgradeableComponentTextView = upgradeableComponentTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UpgradeOptionBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so nothing is attached.
        return inflate(inflater, null, false);
    }

    public static UpgradeOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the cell root itself comes back; parent must be
        // non-null when attachToParent is true, as addView runs on it.
        View root = inflater.inflate(R.layout.cell_upgrade_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UpgradeOptionBinding bind(View rootView) {
        // Array positions follow this id order, from 0 for likeIcon to 5 for the name text, so ids
        // and the indices below must change together.
        View[] views = ViewFinder.requireViews(rootView, R.id.likeIcon, R.id.radioButton, R.id.topBorder, R.id.upgradeableComponentImageView, R.id.upgradeableComponentPriceTextView, R.id.upgradeableComponentTextView);
        // The root must be a ConstraintLayout, and views[1], views[3], views[4] and views[5] must
        // match their casts, or ClassCastException is thrown.
        return new UpgradeOptionBinding((ConstraintLayout) rootView, views[0], (RadioButton) views[1], views[2], (ImageView) views[3], (TextView) views[4], (TextView) views[5]);
    }
}
