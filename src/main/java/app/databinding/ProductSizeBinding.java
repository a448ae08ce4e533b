/*
 * Binds either the sizes screen or one size row with a single class. bind() casts the root to
 * ConstraintLayout. The constructor then asks ViewFinder.findOptionalView for every id of both
 * layouts under that root, so one instance carries the fields of both. Only rootLayout is set
 * differently, by comparing the root's own id. Callers read the fields that belong to the layout
 * they inflated.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixritra.android.widgets.StatefulRecyclerView;

import views.ViewFinder;

/**
 * One class serves two layouts: fragment_product_size (the sizes screen: banner pager, description,
 * tabs and the size list) and cell_product_size (one size row). bind() looks up the views of both;
 * the fields of the other layout stay null.
 */
public final class ProductSizeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    // fragment_product_size
    public final ViewPager2 bannerViewPager;
    /**
     * This field stays a plain View, so no cast is done for it; the same holds for emptyStateView
     * and the View fields of the row.
     */
    public final View scrollView;
    public final TextView description;
    public final TabLayout tabLayout;
    public final StatefulRecyclerView recyclerView;
    public final View emptyStateView;

    // cell_product_size; rootLayout is the root of the row
    public final View rootLayout;
    public final View productSizeLayout;
    public final ImageView ribbonNew;
    public final ImageView productSizeIconImageView;
    public final ImageView productSizeSelectionIconImageView;
    public final TextView productSizeNameTextView;
    public final TextView productSizePriceTextView;
    public final View productSizePromotionLayout;
    public final TextView productSizePromotionPriceTextView;
    public final TextView productSizePromotionCodeTextView;
    public final View freeShippingLayout;

    private ProductSizeBinding(@NonNull ConstraintLayout root) {
        rootView = root;
        // Casting a null result succeeds in Java, but a view of another class under the same id
        // throws a ClassCastException. An id reused with a different type in the other layout
        // would therefore break bind().
        bannerViewPager = (ViewPager2) ViewFinder.findOptionalView(com.ixritra.android.R.id.bannerViewPager, root);
        scrollView = ViewFinder.findOptionalView(com.ixritra.android.R.id.scrollView, root);
        description = (TextView) ViewFinder.findOptionalView(com.ixritra.android.R.id.description, root);
        tabLayout = (TabLayout) ViewFinder.findOptionalView(com.ixritra.android.R.id.tabLayout, root);
        recyclerView = (StatefulRecyclerView) ViewFinder.findOptionalView(com.ixritra.android.R.id.recyclerView, root);
        emptyStateView = ViewFinder.findOptionalView(com.ixritra.android.R.id.emptyStateView, root);
        // This compares the root's own id rather than searching below it. A row whose root has the
        // id rootLayout gets the root here, and any other root, such as the sizes screen's, gets
        // null.
        rootLayout = root.getId() == com.ixritra.android.R.id.rootLayout ? root : null;
        productSizeLayout = ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizeLayout, root);
        ribbonNew = (ImageView) ViewFinder.findOptionalView(com.ixritra.android.R.id.ribbonNew, root);
        productSizeIconImageView = (ImageView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizeIconImageView, root);
        productSizeSelectionIconImageView = (ImageView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizeSelectionIconImageView, root);
        productSizeNameTextView = (TextView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizeNameTextView, root);
        productSizePriceTextView = (TextView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizePriceTextView, root);
        productSizePromotionLayout = ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizePromotionLayout, root);
        productSizePromotionPriceTextView = (TextView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizePromotionPriceTextView, root);
        productSizePromotionCodeTextView = (TextView) ViewFinder.findOptionalView(com.ixritra.android.R.id.productSizePromotionCodeTextView, root);
        freeShippingLayout = ViewFinder.findOptionalView(com.ixritra.android.R.id.freeShippingLayout, root);
    }

    /** Throws ClassCastException if the root of the inflated layout is not a ConstraintLayout. */
    @NonNull
    public static ProductSizeBinding bind(@NonNull View rootView) {
        return new ProductSizeBinding((ConstraintLayout) rootView);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // This always returns the ConstraintLayout given to bind(), whichever of the two layouts
        // it came from.
        return rootView;
    }
}
