/*
 * Holds typed references to every view of the cart screen, from the pull-to-refresh wrapper and
 * cart list to the subtotal and checkout button. inflate creates the layout and passes it to bind,
 * and bind can also take a root that was inflated elsewhere. bind looks up the fifteen children
 * one at a time inside a labelled block and stops at the first one missing. It then turns that id
 * into a resource name for the exception message. The constructor is public, so a caller can also
 * build the binding from views it found itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;
import com.ixritra.android.widgets.StatefulRecyclerView;
import views.ViewFinder;

/** View binding of fragment_cart: the cart list with its banners and empty state, the voucher row, the subtotal and the checkout button. */
public final class FragmentCartBinding implements ViewBinding {
    /**
     * The root is a public field here, and getRoot returns the same object.
     */
    public final ConstraintLayout rootView;
    public final LottieSwipeRefreshLayout cartsRefreshLayout;
    public final ConstraintLayout cartContainer;
    public final LinearLayout cartList;
    public final ComposeView promotionQualifierBannerComposeView;
    public final ComposeView freeShippingTierBannerComposeView;
    public final StatefulRecyclerView cartsRecyclerView;
    public final LinearLayout emptyStateLayout;
    public final TextView emptyCartView;
    public final Button startProjectButton;
    public final LinearLayout applyVoucherLayout;
    public final View subtotalDivider;
    public final LinearLayout subtotalContainer;
    public final TextView subtotalLabel;
    public final TextView subtotalText;
    public final Button checkoutButton;

    public FragmentCartBinding(ConstraintLayout rootView, LottieSwipeRefreshLayout cartsRefreshLayout, ConstraintLayout cartContainer, LinearLayout cartList, ComposeView promotionQualifierBannerComposeView, ComposeView freeShippingTierBannerComposeView, StatefulRecyclerView cartsRecyclerView, LinearLayout emptyStateLayout, TextView emptyCartView, Button startProjectButton, LinearLayout applyVoucherLayout, View subtotalDivider, LinearLayout subtotalContainer, TextView subtotalLabel, TextView subtotalText, Button checkoutButton) {
        this.rootView = rootView;
        this.cartsRefreshLayout = cartsRefreshLayout;
        this.cartContainer = cartContainer;
        this.cartList = cartList;
        this.promotionQualifierBannerComposeView = promotionQualifierBannerComposeView;
        this.freeShippingTierBannerComposeView = freeShippingTierBannerComposeView;
        this.cartsRecyclerView = cartsRecyclerView;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyCartView = emptyCartView;
        this.startProjectButton = startProjectButton;
        this.applyVoucherLayout = applyVoucherLayout;
        this.subtotalDivider = subtotalDivider;
        this.subtotalContainer = subtotalContainer;
        this.subtotalLabel = subtotalLabel;
        this.subtotalText = subtotalText;
        this.checkoutButton = checkoutButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's XML layout params are not resolved
     * against any container.
     */
    public static FragmentCartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the root itself comes back rather than the
        // parent; attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_cart, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCartBinding bind(View rootView) {
        // Holds the id of the lookup in progress; after a break it is the id that was not found.
        int id;
        // Every failed lookup breaks out of this block and skips the return, so reaching the code
        // after the block always means a required view is missing.
        missingId: {
            id = R.id.cartsRefreshLayout;
            // The cast runs before the null check. Casting null passes, but a view of the wrong
            // type throws ClassCastException instead of the missing-view exception.
            LottieSwipeRefreshLayout cartsRefreshLayout = (LottieSwipeRefreshLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartsRefreshLayout == null) {
                break missingId;
            }
            id = R.id.cartContainer;
            ConstraintLayout cartContainer = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartContainer == null) {
                break missingId;
            }
            id = R.id.cartList;
            LinearLayout cartList = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartList == null) {
                break missingId;
            }
            id = R.id.promotionQualifierBannerComposeView;
            ComposeView promotionQualifierBannerComposeView = (ComposeView) ViewFinder.findChildViewById(id, rootView);
            if (promotionQualifierBannerComposeView == null) {
                break missingId;
            }
            id = R.id.freeShippingTierBannerComposeView;
            ComposeView freeShippingTierBannerComposeView = (ComposeView) ViewFinder.findChildViewById(id, rootView);
            if (freeShippingTierBannerComposeView == null) {
                break missingId;
            }
            id = R.id.cartsRecyclerView;
            StatefulRecyclerView cartsRecyclerView = (StatefulRecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (cartsRecyclerView == null) {
                break missingId;
            }
            id = R.id.emptyStateLayout;
            LinearLayout emptyStateLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (emptyStateLayout == null) {
                break missingId;
            }
            id = R.id.emptyCartView;
            TextView emptyCartView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (emptyCartView == null) {
                break missingId;
            }
            id = R.id.startProjectButton;
            Button startProjectButton = (Button) ViewFinder.findChildViewById(id, rootView);
            if (startProjectButton == null) {
                break missingId;
            }
            id = R.id.applyVoucherLayout;
            LinearLayout applyVoucherLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (applyVoucherLayout == null) {
                break missingId;
            }
            id = R.id.subtotalDivider;
            // No cast here, as the divider is kept as a plain View.
            View subtotalDivider = ViewFinder.findChildViewById(id, rootView);
            if (subtotalDivider == null) {
                break missingId;
            }
            id = R.id.subtotalContainer;
            LinearLayout subtotalContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (subtotalContainer == null) {
                break missingId;
            }
            id = R.id.subtotalLabel;
            TextView subtotalLabel = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (subtotalLabel == null) {
                break missingId;
            }
            id = R.id.subtotalText;
            TextView subtotalText = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (subtotalText == null) {
                break missingId;
            }
            id = R.id.checkoutButton;
            Button checkoutButton = (Button) ViewFinder.findChildViewById(id, rootView);
            if (checkoutButton == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups succeeded; the root itself is cast to
            // ConstraintLayout, so any other root type throws ClassCastException.
            return new FragmentCartBinding((ConstraintLayout) rootView, cartsRefreshLayout, cartContainer, cartList, promotionQualifierBannerComposeView, freeShippingTierBannerComposeView, cartsRecyclerView, emptyStateLayout, emptyCartView, startProjectButton, applyVoucherLayout, subtotalDivider, subtotalContainer, subtotalLabel, subtotalText, checkoutButton);
        }
        // For example, if cartContainer was absent, id still holds R.id.cartContainer, and
        // getResourceName gives its full name in package:id/name form, ending in id/cartContainer.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view in lookup order is named; the lookups after it never run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
