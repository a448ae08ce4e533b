/*
 * Concrete binding for one payment method row that mirrors the method's name, its selected
 * LiveData and its one-click LiveData onto a text view, a radio button and a switch. Changes are
 * recorded as bits in dirtyFlags: 1 for the selected LiveData, 2 for the one-click LiveData, 4 for
 * a new payment method and 8 for invalidateAll. executeBindings takes and clears the bits under
 * the lock, then re-reads only the values whose bits are set. As a result, a LiveData update
 * refreshes its own view without touching the others.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ixritra.android.R;
import com.ixritra.android.data.model.PaymentMethod;

public final class PaymentMethodBindingImpl extends PaymentMethodBinding {
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewsWithIds.put(R.id.paymentMethodContainerLayout, 4);
        viewsWithIds.put(R.id.paymentMethodLogoImageView, 5);
        viewsWithIds.put(R.id.guideline, 6);
        viewsWithIds.put(R.id.saveForFutureUseTextView, 7);
        viewsWithIds.put(R.id.hoolaDescriptionTextView, 8);
        viewsWithIds.put(R.id.informationButton, 9);
        viewsWithIds.put(R.id.linkedAccountTextView, 10);
        viewsWithIds.put(R.id.actionMoreImageView, 11);
    }

    public PaymentMethodBindingImpl(View view, DataBindingComponent bindingComponent) {
        // Twelve slots, indexes 0 to 11. Indexes 4 to 11 come from viewsWithIds, and indexes 0 to
        // 3 are the root, radio button, name text and switch, whose tags the constructor clears.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 12, null, viewsWithIds));
    }

    private PaymentMethodBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Index 6, the guideline, is mapped but not kept on the binding.
        super(bindingComponent, view, (ImageView) bindings[11], (TextView) bindings[8], (ImageView) bindings[9], (TextView) bindings[10], (ConstraintLayout) bindings[4], (ImageView) bindings[5], (RadioButton) bindings[1], (TextView) bindings[2], (Switch) bindings[3], (TextView) bindings[7]);
        ((LinearLayout) bindings[0]).setTag(null);
        this.selectButton.setTag(null);
        this.nameText.setTag(null);
        this.oneClickSwitch.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        Boolean oneClickValue;
        Boolean selectedValue;
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PaymentMethod paymentMethod = this.paymentMethod;
        boolean selected = false;
        String name = null;
        boolean oneClick = false;
        // Mask 15 covers all four bits, so nothing is read when no bit is set.
        if ((15 & flags) != 0) {
            // Mask 13 is bits 1, 4 and 8. If only the one-click LiveData fired (flags 2), this
            // block and the name block are skipped and only the switch is refreshed.
            if ((flags & 13) != 0) {
                androidx.lifecycle.LiveData<Boolean> isSelectedLiveData = paymentMethod != null ? paymentMethod.isSelectedLiveData() : null;
                // Registering in slot 0 on every such pass moves the observer to the current
                // method's LiveData, and later updates reach onFieldChange as localFieldId 0.
                updateLiveDataRegistration(0, isSelectedLiveData);
                selectedValue = isSelectedLiveData != null ? isSelectedLiveData.getValue() : null;
                // A null method, a null LiveData or a null value all unbox to false, which leaves
                // the radio button unchecked.
                selected = ViewDataBinding.safeUnbox(selectedValue);
            }
            // Mask 12 is bits 4 and 8 only, because the name comes from the method itself and not
            // from a LiveData. A null method leaves the name null.
            if ((flags & 12) != 0) {
                if (paymentMethod != null) {
                    name = paymentMethod.getName();
                }
            }
            // Mask 14 is bits 2, 4 and 8, and this LiveData uses slot 1.
            if ((flags & 14) != 0) {
                androidx.lifecycle.LiveData<Boolean> oneClickPaypalLiveData = paymentMethod != null ? paymentMethod.getOneClickPaypalLiveData() : null;
                updateLiveDataRegistration(1, oneClickPaypalLiveData);
                oneClickValue = oneClickPaypalLiveData != null ? oneClickPaypalLiveData.getValue() : null;
                oneClick = ViewDataBinding.safeUnbox(oneClickValue);
            }
        }
        // Each view write uses the same mask as its read above, so a view is written only when its
        // value was re-read.
        if ((flags & 13) != 0) {
            CompoundButton selectButton = this.selectButton;
            // The button is written only when its state differs from the new value.
            if (selectButton.isChecked() != selected) {
                selectButton.setChecked(selected);
            }
        }
        if ((flags & 12) != 0) {
            TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((flags & 14) != 0) {
            CompoundButton oneClickSwitch = this.oneClickSwitch;
            if (oneClickSwitch.isChecked() != oneClick) {
                oneClickSwitch.setChecked(oneClick);
            }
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
            // Bit 8 lies inside masks 13, 12 and 14, so a full invalidate refreshes all three
            // views.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Slot 0 is the selected LiveData and slot 1 is the one-click LiveData. Any other slot is
        // declined.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onChangeOneClickPaypal((androidx.lifecycle.LiveData) object, fieldId);
        }
        return onChangeSelected((androidx.lifecycle.LiveData) object, fieldId);
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Only variable id 23, the payment method, is accepted. Any other id returns false without
        // changes.
        if (23 != i) {
            return false;
        }
        this.paymentMethod = (PaymentMethod) obj;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(23);
        requestRebind();
        return true;
    }

    private boolean onChangeOneClickPaypal(androidx.lifecycle.LiveData<Boolean> liveData, int fieldId) {
        // Only fieldId 0 counts as a change. It sets bit 2, which mask 14 in executeBindings tests
        // to refresh the switch.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeSelected(androidx.lifecycle.LiveData<Boolean> liveData, int fieldId) {
        // Only fieldId 0 counts as a change. It sets bit 1, which mask 13 tests to refresh the
        // radio button.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
