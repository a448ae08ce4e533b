/*
 * A view binding for a ConstraintLayout root with a RecyclerView and an empty-state TextView.
 * bind() builds it from an inflated view by passing each child's id to
 * CartDetailItemSummaryBinding.find.
 */
package app.databinding;

import android.view.View;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerListBinding implements androidx.viewbinding.ViewBinding {

    public final RecyclerView recyclerView;

    public final TextView emptyText;

    private final View bindingRoot;

    public RecyclerListBinding(ConstraintLayout rootView, RecyclerView recyclerView, TextView emptyText){
        this.bindingRoot = rootView;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }

    /** Binds a voucher products list (fragment_voucher_products): the list and its empty text. */
    public static RecyclerListBinding bind(View view) {
        // The cast throws ClassCastException if the view is not a ConstraintLayout.
        return new RecyclerListBinding((ConstraintLayout) view,
                CartDetailItemSummaryBinding.<RecyclerView>find(view, com.ixritra.android.R.id.voucherProductsRecyclerView),
                CartDetailItemSummaryBinding.<TextView>find(view, com.ixritra.android.R.id.voucherProductsEmptyText));
    }
}
