/*
 * Holds the voucher list's views as public final fields, with the ConstraintLayout as the root.
 * The class is built only through its public constructor, from eleven views that the caller has
 * already found. getRoot() returns the same object as the public rootView field.
 */
package app.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.ixritra.android.widgets.LottieSwipeRefreshLayout;
import com.ixritra.android.widgets.ShimmerVoucherCellView;
import com.ixritra.android.widgets.StatefulRecyclerView;
import com.ixritra.android.widgets.TextInputLayoutPB;

/**
 * The views of a voucher list (fragment_voucher_list), which VoucherListFragment looks up itself: the
 * claim-code field and button, the pull-to-refresh list with its empty state, and the shimmer cells.
 */
public final class FragmentVouchersBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;
    public final ShimmerVoucherCellView cellOneShimmerLayout;
    public final ShimmerVoucherCellView cellThreeShimmerLayout;
    public final ShimmerVoucherCellView cellTwoShimmerLayout;
    public final LinearLayout emptyStateLayout;
    public final Button saveVoucherButton;
    public final LottieSwipeRefreshLayout swipeRefreshLayout;
    /**
     * voucherEditText and voucherTextInputLayout are separate arguments, and nothing here checks
     * that the edit text sits inside that layout.
     */
    public final TextInputEditText voucherEditText;
    public final TextInputLayoutPB voucherTextInputLayout;
    public final LinearLayout vouchersCellShimmerLayout;
    public final StatefulRecyclerView vouchersRecyclerView;

    /**
     * The shimmer cells come in the order one, three, two, not in numeric order. Positional
     * callers must follow that order, because all three share a type and cells two and three would
     * swap silently.
     */
    public FragmentVouchersBinding(ConstraintLayout rootView, ShimmerVoucherCellView cellOneShimmerLayout,
                                   ShimmerVoucherCellView cellThreeShimmerLayout, ShimmerVoucherCellView cellTwoShimmerLayout,
                                   LinearLayout emptyStateLayout, Button saveVoucherButton,
                                   LottieSwipeRefreshLayout swipeRefreshLayout, TextInputEditText voucherEditText,
                                   TextInputLayoutPB voucherTextInputLayout, LinearLayout vouchersCellShimmerLayout,
                                   StatefulRecyclerView vouchersRecyclerView) {
        this.rootView = rootView;
        this.cellOneShimmerLayout = cellOneShimmerLayout;
        this.cellThreeShimmerLayout = cellThreeShimmerLayout;
        this.cellTwoShimmerLayout = cellTwoShimmerLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.saveVoucherButton = saveVoucherButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.voucherEditText = voucherEditText;
        this.voucherTextInputLayout = voucherTextInputLayout;
        this.vouchersCellShimmerLayout = vouchersCellShimmerLayout;
        this.vouchersRecyclerView = vouchersRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
