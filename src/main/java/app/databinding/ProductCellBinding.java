/*
 * Binds a product cell. inflate checks four required children by ID, throws with the first missing
 * view's resource name, and otherwise builds the binding. A second constructor fills the same
 * fields from a different set of widgets, which is why the fields are typed as plain View or
 * ViewGroup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;
import views.ViewFinder;

public final class ProductCellBinding implements ViewBinding {
    @NonNull
    public final ViewGroup rootView;

    @NonNull
    public final ViewGroup contentContainer;

    @NonNull
    public final View productImageView;

    @NonNull
    public final TextView productTextView;

    @NonNull
    public final View productTitleBorderLayout;

    @NonNull
    public final View ribbonNewView;

    public ProductCellBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout contentContainer,
            @NonNull ImageView productImageView,
            @NonNull TextView productTextView,
            @NonNull View productTitleBorderLayout,
            @NonNull ImageView ribbonNewView) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.productImageView = productImageView;
        this.productTextView = productTextView;
        this.productTitleBorderLayout = productTitleBorderLayout;
        this.ribbonNewView = ribbonNewView;
    }


    @NonNull
    public static ProductCellBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates against parent without attaching it, so the root's layout_* attributes become
        // LayoutParams for that parent type, while adding the view is left to the caller.
        View view = inflater.inflate(R.layout.cell_product, parent, false);

        int i;
        // The inflated root serves as both rootView and contentContainer in the binding built
        // below.
        RelativeLayout rootView = (RelativeLayout) view;
        ImageView productImageView = (ImageView) ViewFinder.findChildViewById(R.id.productImageView, view);
        if (productImageView != null) {
            TextView productTextView = (TextView) ViewFinder.findChildViewById(R.id.productTextView, view);
            if (productTextView != null) {
                View productTitleBorderLayout = ViewFinder.findChildViewById(R.id.productTitleBorderLayout, view);
                if (productTitleBorderLayout != null) {
                    // The ribbon is looked up under R.id.ribbonNew and stored as ribbonNewView.
                    ImageView ribbonNewView = (ImageView) ViewFinder.findChildViewById(R.id.ribbonNew, view);
                    if (ribbonNewView != null) {
                        return new ProductCellBinding(
                                rootView, rootView,
                                productImageView, productTextView, productTitleBorderLayout, ribbonNewView);
                    } else {
                        i = R.id.ribbonNew;
                    }
                } else {
                    i = R.id.productTitleBorderLayout;
                }
            } else {
                i = R.id.productTextView;
            }
        } else {
            i = R.id.productImageView;
        }

        // Example: if productTextView is missing, i is R.id.productTextView and the two later
        // lookups are never made.
        String format = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        throw new NullPointerException(format);
    }


    /**
     * Fills the fields from a LinearLayout-rooted set of widgets: the RecyclerView becomes
     * contentContainer, the swipe-refresh layout becomes productTitleBorderLayout, a LinearLayout
     * becomes productImageView and a TextView becomes ribbonNewView. Casting these fields to the
     * widget types inflate uses throws for a binding built here.
     */
    public ProductCellBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout productImageView,
            @NonNull TextView productTextView,
            @NonNull TextView ribbonNewView,
            @NonNull RecyclerView contentContainer,
            @NonNull LottieSwipeRefreshLayout productTitleBorderLayout) {
        this.rootView = rootView;

        this.contentContainer = contentContainer;
        this.productTextView = productTextView;
        this.productImageView = productImageView;
        this.ribbonNewView = ribbonNewView;
        this.productTitleBorderLayout = productTitleBorderLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
