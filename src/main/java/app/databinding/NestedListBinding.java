/*
 * View binding for a scrolling cart detail screen: a list plus three nested bindings built from
 * parts of the same inflated tree. inflate does every lookup and construction step; the
 * constructor only stores what it is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixritra.android.R;
import com.ixritra.android.widgets.QuantityView;

public final class NestedListBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView list;
    public final CartDetailItemSummaryBinding header;
    public final CartItemBinding footer;
    public final SwitchableRootBinding emptyState;

    private final View bindingRoot;

    public NestedListBinding(NestedScrollView rootView, RecyclerView list, CartDetailItemSummaryBinding header, CartItemBinding footer, SwitchableRootBinding emptyState) {
        this.bindingRoot = rootView;
        this.list = list;
        this.header = header;
        this.footer = footer;
        this.emptyState = emptyState;
    }

    /**
     * Inflates a cart item's detail (fragment_cart_detail): the item header as footer binding, the price
     * summary as header binding, the quantity row as emptyState (its view is the QuantityView) and the
     * attribute list.
     */
    public static NestedListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching lets parent supply the layout params. The view is added
        // afterwards only when requested, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_cart_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        LinearLayout quantityLayout = CartDetailItemSummaryBinding.find(root, R.id.cartQuantityLayout);
        QuantityView quantityView = CartDetailItemSummaryBinding.find(root, R.id.cartQuantityView);
        // The inflated root has to be a NestedScrollView or the cast fails. The list and the
        // nested bindings are built from subviews found by id under that root.
        return new NestedListBinding((NestedScrollView) root,
                CartDetailItemSummaryBinding.<RecyclerView>find(root, R.id.cartDetailAttributeRecyclerView),
                CartDetailItemSummaryBinding.bind(CartDetailItemSummaryBinding.find(root, R.id.cartDetailItemSummary)),
                CartItemBinding.bind(CartDetailItemSummaryBinding.find(root, R.id.cartItemLayout)),
                new SwitchableRootBinding(quantityLayout, null, quantityView, 1));
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
