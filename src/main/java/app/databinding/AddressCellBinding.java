/*
 * View binding for the address cell layout. inflate inflates cell_address without attaching it and
 * looks up each required child by id in a fixed order. It then builds the binding, or throws a
 * NullPointerException naming the first id it could not find. The root ConstraintLayout fills both
 * rootView and cellLayout. A second constructor fills the same fields from a different set of
 * widgets, which the widened field types allow.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;
import com.ixritra.android.widgets.ShimmerVoucherCellView;
import com.ixritra.android.widgets.StatefulRecyclerView;
import com.ixritra.android.widgets.TextInputLayoutPB;

import views.ViewFinder;

public final class AddressCellBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView addressLabel;
    /**
     * This field and the other View- or ViewGroup-typed fields are wider than the widgets inflate
     * passes, so the second constructor can store layouts, shimmer cells or a recycler view in
     * them instead.
     */
    public final View addressText;
    public final View arrowImage;
    public final View editButton;
    public final ViewGroup nameLayout;
    public final View nameText;
    public final View phoneText;
    public final ViewGroup cellLayout;
    public final TextView requiresUpdateText;
    public final View sameAsDeliveryText;
    public final View selectionImage;

    /**
     * inflate calls this with the same root ConstraintLayout as both rootView and cellLayout.
     */
    public AddressCellBinding(ConstraintLayout rootView, TextView addressLabel, TextView addressText, ImageView arrowImage, ImageButton editButton, TableLayout nameLayout, TextView nameText, TextView phoneText, ConstraintLayout cellLayout, TextView requiresUpdateText, TextView sameAsDeliveryText, ImageView selectionImage) {
        this.rootView = rootView;
        this.addressLabel = addressLabel;
        this.addressText = addressText;
        this.arrowImage = arrowImage;
        this.editButton = editButton;
        this.nameLayout = nameLayout;
        this.nameText = nameText;
        this.phoneText = phoneText;
        this.cellLayout = cellLayout;
        this.requiresUpdateText = requiresUpdateText;
        this.sameAsDeliveryText = sameAsDeliveryText;
        this.selectionImage = selectionImage;
    }

    public static AddressCellBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the caller must
        // add the returned root itself.
        View root = layoutInflater.inflate(R.layout.cell_address, viewGroup, false);
        // id always holds the id currently being looked up, so the throw below names exactly the
        // view that was missing; for example, a missing arrowImageView leaves id at
        // R.id.arrowImageView.
        int id = R.id.addressLabelTextView;
        // Each found view is cast to the widget type the constructor expects; a view of another
        // type under the same id throws a ClassCastException instead of the NullPointerException
        // below.
        TextView addressLabelView = (TextView) ViewFinder.findChildView(R.id.addressLabelTextView, root);
        if (addressLabelView != null) {
            id = R.id.addressTextView;
            TextView addressTextView = (TextView) ViewFinder.findChildView(R.id.addressTextView, root);
            if (addressTextView != null) {
                id = R.id.arrowImageView;
                ImageView arrowImageView = (ImageView) ViewFinder.findChildView(R.id.arrowImageView, root);
                if (arrowImageView != null) {
                    id = R.id.editButton;
                    ImageButton editImageButton = (ImageButton) ViewFinder.findChildView(R.id.editButton, root);
                    if (editImageButton != null) {
                        id = R.id.nameLayout;
                        TableLayout nameTableLayout = (TableLayout) ViewFinder.findChildView(R.id.nameLayout, root);
                        if (nameTableLayout != null) {
                            id = R.id.nameTextView;
                            TextView nameTextView = (TextView) ViewFinder.findChildView(R.id.nameTextView, root);
                            if (nameTextView != null) {
                                id = R.id.phoneTextView;
                                TextView phoneTextView = (TextView) ViewFinder.findChildView(R.id.phoneTextView, root);
                                if (phoneTextView != null) {
                                    // The root is cast rather than looked up, so the layout's
                                    // top-level view must be a ConstraintLayout; it needs no null
                                    // check because the inflater returned it.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) root;
                                    id = R.id.requiresUpdateTextView;
                                    TextView requiresUpdateTextView = (TextView) ViewFinder.findChildView(R.id.requiresUpdateTextView, root);
                                    if (requiresUpdateTextView != null) {
                                        id = R.id.sameAsDeliveryTextView;
                                        TextView sameAsDeliveryTextView = (TextView) ViewFinder.findChildView(R.id.sameAsDeliveryTextView, root);
                                        if (sameAsDeliveryTextView != null) {
                                            id = R.id.selectionImageView;
                                            ImageView selectionImageView = (ImageView) ViewFinder.findChildView(R.id.selectionImageView, root);
                                            if (selectionImageView != null) {
                                                // Reached only when all ten lookups have succeeded.
                                                return new AddressCellBinding(constraintLayout, addressLabelView, addressTextView, arrowImageView, editImageButton, nameTableLayout, nameTextView, phoneTextView, constraintLayout, requiresUpdateTextView, sameAsDeliveryTextView, selectionImageView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through the nested checks to here, and getResourceName turns
        // the saved id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * When the binding was built by inflate, this is the same object held in cellLayout.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Maps a different widget set onto the address fields. For example, the button goes into
     * addressLabel and the recycler view into selectionImage. inflate never uses this constructor.
     */
    public AddressCellBinding(ConstraintLayout rootView, Button button, LinearLayout linearLayout, View view, LottieSwipeRefreshLayout refreshLayout, ShimmerVoucherCellView firstShimmer, ShimmerVoucherCellView secondShimmer, ShimmerVoucherCellView thirdShimmer, LinearLayout secondLinearLayout, TextInputEditText editText, TextInputLayoutPB inputLayout, StatefulRecyclerView recyclerView) {
        this.rootView = rootView;
        this.addressLabel = button;
        this.addressText = linearLayout;
        this.editButton = view;
        this.nameLayout = refreshLayout;
        this.nameText = firstShimmer;
        this.phoneText = secondShimmer;
        this.cellLayout = thirdShimmer;
        this.arrowImage = secondLinearLayout;
        this.requiresUpdateText = editText;
        this.sameAsDeliveryText = inputLayout;
        this.selectionImage = recyclerView;
    }
}
