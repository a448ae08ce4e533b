/*
 * Binds one cart row: a ConstraintLayout root with nineteen children. They cover selection,
 * thumbnail, titles, prices, an attributes list, a quantity control, the voucher code with its
 * change and remove links, a promotion note, a free shipping tier and a Compose area for free
 * prints. Both inflate overloads end in bind, which looks each child up in a fixed sequence,
 * casting as it goes. It either builds the binding from all of them or throws, naming the first id
 * it could not find. Fields are public and final, so callers read views straight off the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ixritra.android.R;
import com.ixritra.android.widgets.QuantityView;
import views.ViewFinder;

/** View binding of cell_cart: one cart item row. */
public final class CellCartBinding implements ViewBinding {
    /**
     * Returned by getRoot and also exposed directly as a field.
     */
    public final ConstraintLayout rootView;
    public final ConstraintLayout cartItemLayout;
    public final ImageView cartSelectionImageVIew;
    public final ImageView cartImageView;
    public final TextView cartTitleTextView;
    public final TextView cartProjectTypeAndPagesTextView;
    public final TextView cartUpgradedFromPromotionTextView;
    public final RecyclerView attributesRecyclerView;
    public final TextView cartTotalPriceTextView;
    public final TextView cartItemSubtotalTextView;
    public final ImageView arrowImageView;
    public final QuantityView cartQuantityView;
    public final View cartVoucherSeparatorView;
    public final LinearLayout cartVoucherCodeLayout;
    public final TextView cartItemVoucherCodeTextView;
    public final TextView changeTextView;
    public final TextView removeTextView;
    public final TextView qualifiedPromotionItemTextView;
    public final LinearLayout cartFreeShippingTierLayout;
    public final ComposeView cartVoucherFreePrintsComposeView;

    /**
     * Public, unlike the private constructors of the other bindings that have a bind method, so
     * code can assemble a binding from views it already holds and skip all lookups and their
     * checks. The argument order must match the field order.
     */
    public CellCartBinding(ConstraintLayout rootView, ConstraintLayout cartItemLayout, ImageView cartSelectionImageVIew, ImageView cartImageView, TextView cartTitleTextView, TextView cartProjectTypeAndPagesTextView, TextView cartUpgradedFromPromotionTextView, RecyclerView attributesRecyclerView, TextView cartTotalPriceTextView, TextView cartItemSubtotalTextView, ImageView arrowImageView, QuantityView cartQuantityView, View cartVoucherSeparatorView, LinearLayout cartVoucherCodeLayout, TextView cartItemVoucherCodeTextView, TextView changeTextView, TextView removeTextView, TextView qualifiedPromotionItemTextView, LinearLayout cartFreeShippingTierLayout, ComposeView cartVoucherFreePrintsComposeView) {
        this.rootView = rootView;
        this.cartItemLayout = cartItemLayout;
        this.cartSelectionImageVIew = cartSelectionImageVIew;
        this.cartImageView = cartImageView;
        this.cartTitleTextView = cartTitleTextView;
        this.cartProjectTypeAndPagesTextView = cartProjectTypeAndPagesTextView;
        this.cartUpgradedFromPromotionTextView = cartUpgradedFromPromotionTextView;
        this.attributesRecyclerView = attributesRecyclerView;
        this.cartTotalPriceTextView = cartTotalPriceTextView;
        this.cartItemSubtotalTextView = cartItemSubtotalTextView;
        this.arrowImageView = arrowImageView;
        this.cartQuantityView = cartQuantityView;
        this.cartVoucherSeparatorView = cartVoucherSeparatorView;
        this.cartVoucherCodeLayout = cartVoucherCodeLayout;
        this.cartItemVoucherCodeTextView = cartItemVoucherCodeTextView;
        this.changeTextView = changeTextView;
        this.removeTextView = removeTextView;
        this.qualifiedPromotionItemTextView = qualifiedPromotionItemTextView;
        this.cartFreeShippingTierLayout = cartFreeShippingTierLayout;
        this.cartVoucherFreePrintsComposeView = cartVoucherFreePrintsComposeView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Detached inflation with no parent, for callers that attach the row themselves.
     */
    public static CellCartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Shared by both overloads; the returned binding's root is the new row whether or not it was
     * attached.
     */
    public static CellCartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The flag is never given to inflate. Attaching by hand keeps root as the cell's own
        // ConstraintLayout for bind, and a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.cell_cart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also bind a row inflated elsewhere, as long as its root is a ConstraintLayout with every
     * id below.
     */
    public static CellCartBinding bind(View rootView) {
        // Declared outside the labelled block so the code after it can still read the last id
        // attempted.
        int id;
        // Each lookup sets id first, then breaks out of this block on null; breaking skips the
        // return and falls through to the throw below. For example, if the first seven views are
        // found and cartTotalPriceTextView is not, id equals R.id.cartTotalPriceTextView when the
        // block is left, and only that id is reported.
        missingId: {
            id = R.id.cartItemLayout;
            // The cast runs before the null check: a null passes any cast, but a child of the
            // wrong class throws ClassCastException instead of the missing-view error.
            ConstraintLayout cartItemLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartItemLayout == null) {
                break missingId;
            }
            id = R.id.cartSelectionImageVIew;
            ImageView cartSelectionImageVIew = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (cartSelectionImageVIew == null) {
                break missingId;
            }
            id = R.id.cartImageView;
            ImageView cartImageView = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (cartImageView == null) {
                break missingId;
            }
            id = R.id.cartTitleTextView;
            TextView cartTitleTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartTitleTextView == null) {
                break missingId;
            }
            id = R.id.cartProjectTypeAndPagesTextView;
            TextView cartProjectTypeAndPagesTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartProjectTypeAndPagesTextView == null) {
                break missingId;
            }
            id = R.id.cartUpgradedFromPromotionTextView;
            TextView cartUpgradedFromPromotionTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartUpgradedFromPromotionTextView == null) {
                break missingId;
            }
            id = R.id.attributesRecyclerView;
            // The list is only found here; the binding sets no adapter or layout manager on it.
            RecyclerView attributesRecyclerView = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (attributesRecyclerView == null) {
                break missingId;
            }
            id = R.id.cartTotalPriceTextView;
            TextView cartTotalPriceTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartTotalPriceTextView == null) {
                break missingId;
            }
            id = R.id.cartItemSubtotalTextView;
            TextView cartItemSubtotalTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartItemSubtotalTextView == null) {
                break missingId;
            }
            id = R.id.arrowImageView;
            ImageView arrowImageView = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (arrowImageView == null) {
                break missingId;
            }
            id = R.id.cartQuantityView;
            // QuantityView comes from the app's widgets package; the cast requires the layout to
            // declare that class or a subclass.
            QuantityView cartQuantityView = (QuantityView) ViewFinder.findChildViewById(id, rootView);
            if (cartQuantityView == null) {
                break missingId;
            }
            id = R.id.cartVoucherSeparatorView;
            // The separator is kept as a plain View, so no cast is applied and any view class
            // satisfies it.
            View cartVoucherSeparatorView = ViewFinder.findChildViewById(id, rootView);
            if (cartVoucherSeparatorView == null) {
                break missingId;
            }
            id = R.id.cartVoucherCodeLayout;
            LinearLayout cartVoucherCodeLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartVoucherCodeLayout == null) {
                break missingId;
            }
            id = R.id.cartItemVoucherCodeTextView;
            TextView cartItemVoucherCodeTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (cartItemVoucherCodeTextView == null) {
                break missingId;
            }
            id = R.id.changeTextView;
            TextView changeTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (changeTextView == null) {
                break missingId;
            }
            id = R.id.removeTextView;
            TextView removeTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (removeTextView == null) {
                break missingId;
            }
            id = R.id.qualifiedPromotionItemTextView;
            TextView qualifiedPromotionItemTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (qualifiedPromotionItemTextView == null) {
                break missingId;
            }
            id = R.id.cartFreeShippingTierLayout;
            LinearLayout cartFreeShippingTierLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (cartFreeShippingTierLayout == null) {
                break missingId;
            }
            // The ComposeView is looked up like any other view; the binding only finds it and sets
            // no content.
            id = R.id.cartVoucherFreePrintsComposeView;
            ComposeView cartVoucherFreePrintsComposeView = (ComposeView) ViewFinder.findChildViewById(id, rootView);
            if (cartVoucherFreePrintsComposeView == null) {
                break missingId;
            }
            // Reached only when all nineteen lookups returned non-null; the root cast requires the
            // layout's top element to be a ConstraintLayout.
            return new CellCartBinding((ConstraintLayout) rootView, cartItemLayout, cartSelectionImageVIew, cartImageView, cartTitleTextView, cartProjectTypeAndPagesTextView, cartUpgradedFromPromotionTextView, attributesRecyclerView, cartTotalPriceTextView, cartItemSubtotalTextView, arrowImageView, cartQuantityView, cartVoucherSeparatorView, cartVoucherCodeLayout, cartItemVoucherCodeTextView, changeTextView, removeTextView, qualifiedPromotionItemTextView, cartFreeShippingTierLayout, cartVoucherFreePrintsComposeView);
        }
        // getResourceName turns the failing id into its package:type/entry name for the message;
        // only the first missing view is ever named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
