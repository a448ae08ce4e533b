/*
 * Ties the views of one voucher cell to typed fields. inflate() builds the cell from
 * cell_voucher_views, adds it to a parent if asked, and hands the new root to bind(). bind() asks
 * ViewFinder.requireViews for seven child views by id and casts each one by its place in the
 * returned array. The binding keeps no state beyond these final references, so each call makes a
 * new, independent binding over the given views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import views.ViewFinder;

/** View binding of cell_voucher_views: the content of a voucher cell. */
public final class CellVoucherViews implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView invalidVoucherMessageTextView;
    public final Button useVoucherNowButton;
    public final TextView voucherDescriptionTextView;
    public final TextView voucherExpiryTextView;
    public final ImageView voucherIconImageView;
    public final LinearLayout voucherIconLinearLayout;
    /**
     * This is not a separate constructor argument: the constructor sets it to the same
     * ConstraintLayout as the root.
     */
    public final ConstraintLayout voucherLayout;
    public final TextView voucherTitleTextView;

    private CellVoucherViews(ConstraintLayout rootView, TextView invalidVoucherMessageTextView,
            Button useVoucherNowButton, TextView voucherDescriptionTextView, TextView voucherExpiryTextView,
            ImageView voucherIconImageView, LinearLayout voucherIconLinearLayout, TextView voucherTitleTextView) {
        this.rootView = rootView;
        this.invalidVoucherMessageTextView = invalidVoucherMessageTextView;
        this.useVoucherNowButton = useVoucherNowButton;
        this.voucherDescriptionTextView = voucherDescriptionTextView;
        this.voucherExpiryTextView = voucherExpiryTextView;
        this.voucherIconImageView = voucherIconImageView;
        this.voucherIconLinearLayout = voucherIconLinearLayout;
        this.voucherLayout = rootView;
        this.voucherTitleTextView = voucherTitleTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is passed with attach false so that it only supplies layout params, and the view
     * is added by hand afterwards. The returned binding's root is therefore the cell, not the
     * parent. If attachToParent is true and the parent is null, addView throws a
     * NullPointerException.
     */
    public static CellVoucherViews inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_voucher_views, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellVoucherViews bind(View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.invalidVoucherMessageTextView, R.id.useVoucherNowButton, R.id.voucherDescriptionTextView,
                R.id.voucherExpiryTextView, R.id.voucherIconImageView, R.id.voucherIconLinearLayout,
                R.id.voucherTitleTextView);
        // The array positions follow the order of the ids above: views[0] is
        // invalidVoucherMessageTextView and views[6] is voucherTitleTextView. Reordering one list
        // without the other mismatches the fields. A root that is not a ConstraintLayout throws a
        // ClassCastException.
        return new CellVoucherViews((ConstraintLayout) rootView, (TextView) views[0], (Button) views[1],
                (TextView) views[2], (TextView) views[3], (ImageView) views[4], (LinearLayout) views[5],
                (TextView) views[6]);
    }
}
