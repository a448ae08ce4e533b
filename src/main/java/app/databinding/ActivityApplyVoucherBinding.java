/*
 * Holds the ten views of the apply-voucher screen so callers reach them as typed fields instead of
 * by id. inflate builds the layout with no parent and hands its root to the constructor, which
 * looks up each child through CartDetailItemSummaryBinding.find; the first id the layout lacks
 * throws, and no binding is returned. There is no bind method, so a binding can only come from a
 * fresh inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.R;
import com.ixritra.android.widgets.ShimmerVoucherCellView;
import com.ixritra.android.widgets.StatefulRecyclerView;

/**
 * The apply-voucher screen (activity_apply_voucher): the code field with its apply button, and the
 * pull-to-refresh voucher list with its empty state and the shimmer cells shown while it loads.
 */
public final class ActivityApplyVoucherBinding implements androidx.viewbinding.ViewBinding {
    public final LinearLayout rootView;
    public final TextInputEditText voucherEditText;
    public final Button applyVoucherButton;
    public final SwipeRefreshLayout cartApplyVoucherSwipeRefresh;
    public final StatefulRecyclerView vouchersRecyclerView;
    public final View emptyStateLayout;
    public final View applyVouchersCellShimmerLayout;
    public final ShimmerVoucherCellView cellOneShimmerLayout;
    public final ShimmerVoucherCellView cellTwoShimmerLayout;
    public final ShimmerVoucherCellView cellThreeShimmerLayout;

    /**
     * Lookups run in field order, so with two views missing the exception names the earlier one;
     * each field's declared type is checked at its own assignment, because find casts unchecked.
     */
    private ActivityApplyVoucherBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.voucherEditText = CartDetailItemSummaryBinding.find(rootView, R.id.voucherEditText);
        this.applyVoucherButton = CartDetailItemSummaryBinding.find(rootView, R.id.applyVoucherButton);
        this.cartApplyVoucherSwipeRefresh = CartDetailItemSummaryBinding.find(rootView, R.id.cartApplyVoucherSwipeRefresh);
        this.vouchersRecyclerView = CartDetailItemSummaryBinding.find(rootView, R.id.vouchersRecyclerView);
        this.emptyStateLayout = CartDetailItemSummaryBinding.find(rootView, R.id.emptyStateLayout);
        this.applyVouchersCellShimmerLayout = CartDetailItemSummaryBinding.find(rootView, R.id.applyVouchersCellShimmerLayout);
        this.cellOneShimmerLayout = CartDetailItemSummaryBinding.find(rootView, R.id.cellOneShimmerLayout);
        this.cellTwoShimmerLayout = CartDetailItemSummaryBinding.find(rootView, R.id.cellTwoShimmerLayout);
        this.cellThreeShimmerLayout = CartDetailItemSummaryBinding.find(rootView, R.id.cellThreeShimmerLayout);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityApplyVoucherBinding inflate(LayoutInflater inflater) {
        // The root is cast to LinearLayout, so the layout's top element must be one; with a null
        // parent and attach false, the view comes back unattached for the caller to place.
        return new ActivityApplyVoucherBinding((LinearLayout) inflater.inflate(R.layout.activity_apply_voucher, null, false));
    }
}
