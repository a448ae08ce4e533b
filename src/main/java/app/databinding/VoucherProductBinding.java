/*
 * Binds either of two layouts into one shape: a root, an action view, a close object, a message
 * view and an int layoutType. bind checks a snackbar layout's three children and tags it 6.
 * inflate builds a voucher product cell and tags it 2. The four-argument constructor tags 5.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixritra.android.R;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class VoucherProductBinding implements ViewBinding {
    /**
     * Typed Object so that the constructors can store any widget here, which means callers must
     * cast it.
     */
    public final Object closeView;
    @NonNull
    public final ViewGroup rootView;
    public final View actionView;
    public final View messageTextView;

    public final int layoutType;

    /**
     * Stores text as actionView, title as closeView and subtitle as messageTextView, together with
     * the given type.
     */
    public VoucherProductBinding(
            @NonNull ViewGroup view,
            @NonNull View text,
            @NonNull Object title,
            @NonNull View subtitle,
            int type) {
        layoutType = type;

        rootView = view;
        actionView = text;
        closeView = title;
        messageTextView = subtitle;
    }
    /**
     * Takes a different order from the constructor above: image becomes actionView, title becomes
     * messageTextView and subtitle becomes closeView.
     */
    public VoucherProductBinding(
            @NonNull ConstraintLayout view,
            @NonNull ImageView image,
            @NonNull TextView title,
            @NonNull TextView subtitle) {
        layoutType = 5;

        rootView = view;
        actionView = image;
        messageTextView = title;
        closeView = subtitle;
    }


    @NonNull
    public static VoucherProductBinding bind(@NonNull View rootView) {
        int i;
        Button actionButton = (Button) ViewFinder.findChildViewById(R.id.actionButton, rootView);
        if (actionButton != null) {
            ImageButton closeButton = (ImageButton) ViewFinder.findChildViewById(R.id.closeButton, rootView);
            if (closeButton != null) {
                TextView snackbarTextView = (TextView) ViewFinder.findChildViewById(R.id.snackbarTextView, rootView);
                if (snackbarTextView != null) {
                    // The root must be a ConstraintLayout or this cast throws ClassCastException.
                    // The action button becomes actionView, the close button closeView and the
                    // snackbar text messageTextView.
                    return new VoucherProductBinding((ConstraintLayout) rootView,
                            actionButton, closeButton, snackbarTextView, 6);
                } else {
                    i = R.id.snackbarTextView;
                }
            } else {
                i = R.id.closeButton;
            }
        } else {
            i = R.id.actionButton;
        }
        String format = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(i));
        throw new NullPointerException(format);
    }

    @NonNull
    public static VoucherProductBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates against parent without attaching it, and later casts the root to FrameLayout.
        View v = inflater.inflate(R.layout.cell_voucher_product, parent, false);

        int i;
        ImageView arrowImageView = (ImageView) ViewFinder.findChildViewById(R.id.arrowImageView, v);
        if (arrowImageView != null) {
            ImageView productImageView = (ImageView) ViewFinder.findChildViewById(R.id.productImageView, v);
            if (productImageView != null) {
                TextView productNameTextView = (TextView) ViewFinder.findChildViewById(R.id.productNameTextView, v);
                if (productNameTextView != null) {
                    // The arrow image becomes actionView, the product image closeView and the name
                    // text messageTextView, tagged with type 2.
                    return new VoucherProductBinding((FrameLayout) v,
                            arrowImageView, productImageView, productNameTextView, 2);
                } else {
                    i = R.id.productNameTextView;
                }
            } else {
                i = R.id.productImageView;
            }
        } else {
            i = R.id.arrowImageView;
        }
        // Like bind, throws with the first missing ID in lookup order, so any lookups after it are
        // never made.
        String format = "Missing required view with ID: ".concat(v.getResources().getResourceName(i));
        throw new NullPointerException(format);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
