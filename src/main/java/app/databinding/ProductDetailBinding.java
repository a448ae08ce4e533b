/*
 * Binds the product-detail screen from an inflated root. bind() requests six views from
 * ViewFinder.requireViews. It builds a nested Shimmers holder from the last four, wrapping the two
 * size cells with ShimmerCellBinding.bind, and stores that holder in closeView beside the two
 * container views.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixritra.android.R;

import views.ViewFinder;

/**
 * Binding of activity_product_detail: the fragment container (actionView), the loading
 * placeholder (messageTextView) and, in closeView, the shimmers inside that placeholder.
 */
public final class ProductDetailBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout actionView;
    @NonNull
    public final ViewGroup messageTextView;
    @NonNull
    public final Shimmers closeView;

    /** The shimmer placeholders shown while the products load. */
    public static final class Shimmers {
        @NonNull
        public final View shimmerBannerView;
        @NonNull
        public final View shimmerDescriptionView;
        @NonNull
        public final ShimmerCellBinding productSizeShimmerCell1;
        @NonNull
        public final ShimmerCellBinding productSizeShimmerCell2;

        /**
         * The constructor is package-private, so only code in this package can build a Shimmers;
         * here, bind() does so.
         */
        Shimmers(View banner, View description, ShimmerCellBinding cell1, ShimmerCellBinding cell2) {
            shimmerBannerView = banner;
            shimmerDescriptionView = description;
            productSizeShimmerCell1 = cell1;
            productSizeShimmerCell2 = cell2;
        }
    }

    private ProductDetailBinding(FrameLayout root, FrameLayout actionView, ViewGroup messageTextView, Shimmers closeView) {
        this.rootView = root;
        this.actionView = actionView;
        this.messageTextView = messageTextView;
        this.closeView = closeView;
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View rootView) {
        View[] views = ViewFinder.requireViews(rootView, R.id.actionView, R.id.messageTextView, R.id.shimmerBannerView, R.id.shimmerDescriptionView,
                R.id.productSizeShimmerCell1, R.id.productSizeShimmerCell2);
        // The indices follow the id list: 2 and 3 are the banner and description shimmers, and 4
        // and 5 are the two size cells. Inserting an id earlier in the list shifts every later
        // index.
        Shimmers shimmers = new Shimmers(views[2], views[3],
                ShimmerCellBinding.bind(views[4]), ShimmerCellBinding.bind(views[5]));
        // The root and views[0] are cast to FrameLayout and views[1] to ViewGroup. A view of any
        // other class throws a ClassCastException.
        return new ProductDetailBinding((FrameLayout) rootView, (FrameLayout) views[0], (ViewGroup) views[1], shimmers);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
