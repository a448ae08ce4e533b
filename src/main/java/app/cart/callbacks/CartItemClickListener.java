/*
 * Handles a click on one cart row: it captures the adapter and that row's CartItem when created,
 * and on every click reports the item to the adapter's cellClickListener as deselected.
 */
package app.cart.callbacks;

import android.view.View;

import com.ixritra.android.data.model.CartItem;
import com.ixritra.android.page.cart.cartlist.CartListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class CartItemClickListener implements View.OnClickListener {
    public final CartListAdapter adapter;
    public final CartItem cartItem;

    public CartItemClickListener(int index, CartItem cartItem, CartListAdapter cartListAdapter) {
        this.adapter = cartListAdapter;
        this.cartItem = cartItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CartListAdapter owner = this.adapter;
        // Both checks throw if the listener was built with a null adapter or item, which would
        // otherwise surface later as a failed call.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        CartItem item = this.cartItem;
        Intrinsics.checkNotNullParameter(item, "$cartItem");
        owner.cellClickListener.onItemDeselected(item);
    }
}
