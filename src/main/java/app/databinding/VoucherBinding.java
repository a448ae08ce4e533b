/*
 * Base binding for a voucher cell. It fixes the CellVoucher view at construction and leaves
 * applied, code, listener and voucher as mutable variables for a subclass to set and bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.Voucher;
import com.ixritra.android.widgets.CellVoucher;

public abstract class VoucherBinding extends ViewDataBinding {
    public Boolean applied;
    public final CellVoucher cellView;
    public String code;
    public CellVoucher.VoucherActionListener listener;
    public Voucher voucher;

    public VoucherBinding(Object bindingComponent, View view, CellVoucher cellView) {
        super(0, view, bindingComponent);
        this.cellView = cellView;
    }
}
