/*
 * Concrete binding for a voucher cell whose only mapped view is a CellVoucher. Dirty bits: 1 is
 * the voucher, 2 the listener, 4 applied, 8 the code and 16 a full invalidation. executeBindings
 * takes and clears these bits and updates the cell for each mask that overlaps them (17, 18, 20,
 * 24). Nothing is observed, so only setVariable and invalidateAll schedule passes.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.clicks.MultiClickListener2;
import app.clicks.ViewClickListener;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Voucher;
import com.ixritra.android.widgets.CellVoucher;

public final class VoucherCellBinding extends VoucherBinding {

    public long dirtyFlags;

    public VoucherCellBinding(View view, DataBindingComponent bindingComponent) {
        // Two slots and no id map; slot 1 is the cell, and the root is taken directly from view.
        super(bindingComponent, view, (CellVoucher) ViewDataBinding.mapBindings(bindingComponent, view, 2, null, null)[1]);
        this.dirtyFlags = -1L;
        ((ConstraintLayout) view).setTag(null);
        this.cellView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Bit 16 enables every step, and each step null-checks its value, so code, listener and
        // voucher must all be set by the time this first pass runs.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        boolean applied;
        long dirty;
        Voucher voucher;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Voucher currentVoucher = this.voucher;
        CellVoucher.VoucherActionListener currentListener = this.listener;
        Boolean appliedValue = this.applied;
        String code = this.code;
        // Each mask is the variable's own bit plus 16; for example, setting applied alone gives
        // dirty 4, which matches only 20 and updates only the valid state.
        long voucherDirty = 17 & dirty;
        long listenerDirty = 18 & dirty;
        long appliedDirty = 20 & dirty;
        // applied is unboxed only when its step will run; a null unboxes to false.
        if (appliedDirty != 0) {
            applied = ViewDataBinding.safeUnbox(appliedValue);
            voucher = currentVoucher;
        } else {
            voucher = currentVoucher;
            applied = false;
        }
        if ((dirty & 24) != 0) {
            CellVoucher cell = this.cellView;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cell, "view");
            // Throws when code is null, so the button text cannot be cleared by setting code to
            // null.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "text");
            CellVoucher.applyButtonText(cell, code);
        }
        if (listenerDirty != 0) {
            CellVoucher cell = this.cellView;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cell, "view");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(currentListener, "handler");
            // The cell keeps the action listener, and new wrapper listeners, each given the cell,
            // are built on every listener change.
            cell.listener = currentListener;
            CellVoucherViews cellVoucherViews = cell.binding;
            cellVoucherViews.useVoucherNowButton.setOnClickListener(new MultiClickListener2(14, cell));
            cellVoucherViews.voucherLayout.setOnClickListener(new ViewClickListener(9, cell));
        }
        if (appliedDirty != 0) {
            CellVoucher cell = this.cellView;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cell, "view");
            // Receives false when applied is null.
            CellVoucher.applyVoucherValid(cell, applied);
        }
        if (voucherDirty != 0) {
            CellVoucher cell = this.cellView;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cell, "view");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(voucher, "voucher");
            cell.voucher = voucher;
            cell.bindVoucher();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No LiveData or observable field is ever registered, so there is no field change to
        // handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Ids 37, 13, 19 and 5 map to voucher, listener, applied and code; any other id returns
        // false with no change.
        if (37 == variableId) {
            this.voucher = (Voucher) value;
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            notifyPropertyChanged(37);
            requestRebind();
        } else if (13 == variableId) {
            this.listener = (CellVoucher.VoucherActionListener) value;
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            notifyPropertyChanged(13);
            requestRebind();
        } else if (19 == variableId) {
            this.applied = (Boolean) value;
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            notifyPropertyChanged(19);
            requestRebind();
        } else if (5 != variableId) {
            return false;
        } else {
            this.code = (String) value;
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            notifyPropertyChanged(5);
            requestRebind();
        }
        return true;
    }
}
