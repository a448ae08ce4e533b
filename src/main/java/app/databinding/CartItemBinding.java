/*
 * Binds the eight children of the cart item header, from thumbnail to the remove-voucher link,
 * onto a LinearLayout root. bind casts the root, and the constructor looks each child up through
 * CartDetailItemSummaryBinding.find. A missing id aborts construction with its resource name, and
 * a child of the wrong class fails at its assignment.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.android.R;

/**
 * The header of a cart item's detail screen: thumbnail, title, product, price (struck-through old price
 * beside the discounted one) and the applied voucher with its remove link.
 */
public final class CartItemBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    public final ImageView cartImageView;
    public final TextView cartTitleTextView;
    public final TextView cartProjectTypeAndPagesTextView;
    public final TextView oldPrice;
    public final TextView currentPrice;
    public final LinearLayout voucherDetailLayout;
    public final TextView cartItemVoucherCodeTextView;
    public final TextView cartItemRemoveVoucherTextView;

    /**
     * Lookups follow field order, starting at cartImageView, so with several ids missing only the
     * first is reported.
     */
    private CartItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.cartImageView = CartDetailItemSummaryBinding.find(rootView, R.id.cartImageView);
        this.cartTitleTextView = CartDetailItemSummaryBinding.find(rootView, R.id.cartTitleTextView);
        this.cartProjectTypeAndPagesTextView = CartDetailItemSummaryBinding.find(rootView, R.id.cartProjectTypeAndPagesTextView);
        this.oldPrice = CartDetailItemSummaryBinding.find(rootView, R.id.oldPrice);
        this.currentPrice = CartDetailItemSummaryBinding.find(rootView, R.id.currentPrice);
        this.voucherDetailLayout = CartDetailItemSummaryBinding.find(rootView, R.id.voucherDetailLayout);
        this.cartItemVoucherCodeTextView = CartDetailItemSummaryBinding.find(rootView, R.id.cartItemVoucherCodeTextView);
        this.cartItemRemoveVoucherTextView = CartDetailItemSummaryBinding.find(rootView, R.id.cartItemRemoveVoucherTextView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No inflate exists: the caller must already hold the inflated view, and its top element must
     * be a LinearLayout.
     */
    public static CartItemBinding bind(View rootView) {
        return new CartItemBinding((LinearLayout) rootView);
    }
}
