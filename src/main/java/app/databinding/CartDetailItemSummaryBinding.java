/*
 * Binds the cart item summary layout and supplies the shared find helper that the apply-voucher
 * and cart item bindings also use. bind casts the given root to LinearLayout, and the constructor
 * resolves the twelve children one by one through find, stopping at the first id that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;

import views.ViewFinder;

/**
 * The price summary of a cart item's detail screen: project and upgrade prices, voucher rows, free prints
 * and the item's order details.
 */
public final class CartDetailItemSummaryBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    public final TextView priceTitleTextView;
    public final TextView projectTypeAndPagesTextView;
    public final TextView cartProjectPriceTextView;
    public final TextView cartDetailsUpgradeDisplayName;
    public final TextView cartDetailsUpsellSubtotal;
    public final TextView voucherTitleTextView;
    public final TextView voucherTextView;
    public final TextView voucherPriceTextView;
    public final TextView removeVoucherTextView;
    public final ComposeView freePrintsSection;
    public final TextView subtotalPriceTextView;
    public final RecyclerView cartDetailsOrderDetailsRecyclerView;

    /**
     * Each field's type is enforced when find's result is assigned, so a child of the wrong class
     * raises ClassCastException here rather than inside find.
     */
    private CartDetailItemSummaryBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.priceTitleTextView = find(rootView, R.id.priceTitleTextView);
        this.projectTypeAndPagesTextView = find(rootView, R.id.projectTypeAndPagesTextView);
        this.cartProjectPriceTextView = find(rootView, R.id.cartProjectPriceTextView);
        this.cartDetailsUpgradeDisplayName = find(rootView, R.id.cartDetailsUpgradeDisplayName);
        this.cartDetailsUpsellSubtotal = find(rootView, R.id.cartDetailsUpsellSubtotal);
        this.voucherTitleTextView = find(rootView, R.id.voucherTitleTextView);
        this.voucherTextView = find(rootView, R.id.voucherTextView);
        this.voucherPriceTextView = find(rootView, R.id.voucherPriceTextView);
        this.removeVoucherTextView = find(rootView, R.id.removeVoucherTextView);
        this.freePrintsSection = find(rootView, R.id.freePrintsSection);
        this.subtotalPriceTextView = find(rootView, R.id.subtotalPriceTextView);
        this.cartDetailsOrderDetailsRecyclerView = find(rootView, R.id.cartDetailsOrderDetailsRecyclerView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This only binds an existing view; a root that is not a LinearLayout fails the cast before
     * any lookup.
     */
    public static CartDetailItemSummaryBinding bind(View rootView) {
        return new CartDetailItemSummaryBinding((LinearLayout) rootView);
    }

    /** The child with the given id; throws naming the id when the layout lacks it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        // ViewFinder.findChildViewById takes the id first and the root second, the reverse of this
        // method's parameters.
        View view = ViewFinder.findChildViewById(id, root);
        if (view == null) {
            // getResourceName gives the full package:type/entry name, so the message identifies
            // the id readably; the message is built only on failure.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // Because of generic erasure this cast always succeeds here, and the real type check
        // happens at the caller's assignment.
        return (T) view;
    }
}
