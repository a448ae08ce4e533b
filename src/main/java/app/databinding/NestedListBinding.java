package app.databinding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list with nested header, footer and empty-state bindings. The NestedScrollView root is
 * not stored.
 */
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

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
