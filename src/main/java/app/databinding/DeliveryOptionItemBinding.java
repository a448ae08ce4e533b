/*
 * Binds one delivery option row: the icon's visibility from minDays, the radio button's visibility
 * from maxDays, two text views from the option's attributes, and the radio's checked state from
 * the option's selected LiveData. Setters and the LiveData callback only store values and set bits
 * in dirtyFlags under the object lock. executeBindings later takes and clears those bits and
 * updates only the views whose masks overlap them. Bit 32, set by invalidateAll, is in every mask,
 * so the constructor's call causes one full first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.ixritra.android.R;
import com.ixritra.android.data.model.DeliveryOption;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class DeliveryOptionItemBinding extends DeliveryOptionBinding {

    /**
     * Ids of views that carry no binding expression, mapped to slots 5 and 6 of the seven-slot
     * array that mapBindings fills.
     */
    public static final SparseIntArray viewsWithIds;
    // Bit set of bindings that still have to be evaluated.
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.deliveryOptionPrice, 5);
        sparseIntArray.put(R.id.guidelinePrice, 6);
    }

    public DeliveryOptionItemBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewsWithIds));
    }

    private DeliveryOptionItemBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot order comes from the layout, so each cast has to match the view type at that slot
        // or construction fails with a ClassCastException.
        super(bindingComponent, view, (ImageView) bindings[4], (ConstraintLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[5], (RadioButton) bindings[1], (TextView) bindings[2]);
        Guideline guidelinePrice = (Guideline) bindings[6];
        // invalidateAll() below replaces this with 32 straight away.
        this.dirtyFlags = -1L;
        // The five bound views have their tags cleared after mapping. The root is then tagged with
        // this binding so the binding can be found again from the view.
        this.icon.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.radioButton.setTag(null);
        this.priceText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 32 is part of every mask tested in executeBindings(), so setting it alone re-evaluates every
            // binding.
            this.dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Returns true only for the four variable ids handled here; any other id gives false and
        // changes nothing.
        if (8 == variableId) {
            String methodNameObservable = (String) value;
        } else if (29 == variableId) {
            setMinDays((Integer) value);
        } else if (31 == variableId) {
            setMaxDays((Integer) value);
        } else if (9 != variableId) {
            return false;
        } else {
            setDeliveryOption((DeliveryOption) value);
        }
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        if (localFieldId != 0) {
            return false;
        }
        // Local field 0 is the selected LiveData registered in executeBindings, so changes from
        // any other local field are ignored.
        return onChangeSelectedLiveData((LiveData) object, fieldId);
    }

    @Override
    public final void refreshViews() {}

    @Override
    public final void setMinDays(Integer minDays) {
        // The value is stored before its bit is set, so the next executeBindings() reads the new value.
        this.minDays = minDays;
        synchronized (this) {
            // Bit 4 is only in the icon mask 0x24, so only the icon's visibility is re-evaluated.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public final void setMaxDays(Integer maxDays) {
        this.maxDays = maxDays;
        synchronized (this) {
            // Bit 8 is only in the radio mask 0x28, so only the radio button's visibility is
            // re-evaluated.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public final void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
        synchronized (this) {
            // Bit 16 is in masks 0x30 and 0x31. A new option therefore recomputes both texts and
            // the checked state, and re-registers the selected LiveData.
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and clearing the flags in one locked block means a setter that runs during
            // this pass sets its bit again for the next pass instead of losing it.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Integer minDays = this.minDays;
        Integer maxDays = this.maxDays;
        DeliveryOption deliveryOption = this.deliveryOption;
        long minDaysDirty = dirty & 0x24L;
        boolean noMinDays;
        if (minDaysDirty != 0) {
            noMinDays = minDays == null;
            if (minDaysDirty != 0) {
                dirty |= noMinDays ? 128L : 64L;
            }
        } else {
            noMinDays = false;
        }
        long maxDaysDirty = dirty & 0x28L;
        boolean noMaxDays;
        if (maxDaysDirty != 0) {
            noMaxDays = maxDays == null;
            if (maxDaysDirty != 0) {
                dirty |= noMaxDays ? 512L : 256L;
            }
        } else {
            noMaxDays = false;
        }
        // 0x31 covers a LiveData change (1), a new option (16) and a full pass (32). A LiveData
        // change alone skips the attribute texts, which are applied only under 0x30.
        long selectedDirty = dirty & 0x31L;
        boolean selected;
        String methodNameText;
        String descriptionText;
        if (selectedDirty != 0) {
            if ((dirty & 0x30L) != 0) {
                // A null option or null attributes leave both texts null, and those nulls are then
                // applied to the two text views. The title view gets the complete description and
                // the price view gets the method name.
                DeliveryOption.Attributes attributes = deliveryOption != null ? deliveryOption.getAttributes() : null;
                if (attributes != null) {
                    descriptionText = attributes.getCompleteDescription();
                    methodNameText = attributes.getMethodName();
                } else {
                    methodNameText = null;
                    descriptionText = null;
                }
            } else {
                methodNameText = null;
                descriptionText = null;
            }
            LiveData<Boolean> selectedLiveData = deliveryOption != null ? deliveryOption.isSelectedLiveData() : null;
            // Moves the observation for local field 0 to the current option's LiveData, or to none
            // when the option is null.
            updateLiveDataRegistration(0, selectedLiveData);
            // safeUnbox turns a null LiveData or an unset value into false, so the radio button
            // shows unchecked.
            selected = ViewDataBinding.safeUnbox(selectedLiveData != null ? selectedLiveData.getValue() : null);
        } else {
            selected = false;
            descriptionText = null;
            methodNameText = null;
        }
        // Example: setMinDays(View.INVISIBLE) sets bit 4. Since 4 & 0x24 is nonzero and minDays is
        // not null, the icon gets INVISIBLE; setMinDays(null) would give GONE instead.
        long iconDirty = dirty & 0x24L;
        // A null minDays gives GONE. Otherwise minDays itself is the visibility, so it
        // must be VISIBLE, INVISIBLE or GONE. A null maxDays gives VISIBLE.
        int iconVisibility = iconDirty != 0 ? noMinDays ? View.GONE : minDays.intValue() : View.VISIBLE;
        long radioDirty = dirty & 0x28L;
        int radioVisibility = radioDirty != 0 ? noMaxDays ? View.VISIBLE : maxDays.intValue() : View.VISIBLE;
        if (iconDirty != 0) {
            this.icon.setVisibility(iconVisibility);
        }
        if ((dirty & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, descriptionText);
            TextViewBindingAdapter.setText(this.priceText, methodNameText);
        }
        if (selectedDirty != 0) {
            CompoundButton button = this.radioButton;
            if (button.isChecked() != selected) {
                button.setChecked(selected);
            }
        }
        if (radioDirty != 0) {
            this.radioButton.setVisibility(radioVisibility);
        }
    }

    private boolean onChangeSelectedLiveData(LiveData<Boolean> selectedLiveData, int fieldId) {
        // Only a whole-value change (fieldId 0) is handled. Its bit 1 reruns only the
        // selected-state bindings under mask 0x31.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }
}
