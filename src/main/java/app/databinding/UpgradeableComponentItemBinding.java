/*
 * Binds one upgradeable-component row from its attributes and their selection LiveData.
 * setVariable() sets bit 0x2 for new attributes, onFieldChange() sets 0x1 when the registered live
 * data changes, and invalidateAll() sets 0x4. executeBindings() refreshes the texts and the
 * descriptionText visibility when the attributes or a full rebind are pending. On any of the three
 * bits it registers the live data again and restyles the background and icon. Because registration
 * happens in every pass, new attributes move the observation over to their own live data.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ixritra.android.R;
import com.ixritra.android.data.model.UpgradeableComponent;

public final class UpgradeableComponentItemBinding extends UpgradeableComponentBinding   {

    /**
     * Puts two ids at slots 5 and 6 of the seven-slot bindings array. The constructor keeps
     * neither slot.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.upgradeableComponentNameLayout, 5);
        sViewsWithIds.put(R.id.upgradeableComponentPriceTextView, 6);
    }

    public long mDirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    public UpgradeableComponentItemBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private UpgradeableComponentItemBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 4 is the name text, 1 the icon, 2 the price text and 3 the description text. Slot 0
        // is the root layout, kept below.
        super(bindingComponent, root, (TextView) bindings[4], (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        nameText.setTag(null);
        iconView.setTag(null);
        priceText.setTag(null);
        descriptionText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final UpgradeableComponent.UpgradeableComponentAttributes attributes = this.attributes;
        String attributesDescription = null;
        int selectedColor = 0;
        String attributesDisplayName;
        int recommendedVisibility;
        int selectedVisibility;
        // 7 covers a live-data change (0x1), new attributes (0x2) and a full rebind (0x4).
        // Registering the live data and styling the selection run on any of them.
        if ((dirtyFlags & 7L) != 0L) {
            // 6 is new attributes plus full rebind. Only then are the texts and the recommended
            // flag read again.
            long attributesDirty = dirtyFlags & 6L;
            if (attributesDirty != 0L) {
                boolean isRecommended;
                if (attributes != null) {
                    attributesDisplayName = attributes.getDisplayName();
                    attributesDescription = attributes.getDescription();
                    isRecommended = attributes.isRecommended();
                } else {
                    attributesDisplayName = null;
                    attributesDescription = null;
                    isRecommended = false;
                }
                if (attributesDirty != 0L) {
                    dirtyFlags |= isRecommended ? 64L : 32L;
                }
                if (!isRecommended) {
                    // Null attributes count as not recommended, so the badge is removed.
                    recommendedVisibility = View.GONE;
                } else {
                    recommendedVisibility = View.VISIBLE;
                }
            } else {
                attributesDisplayName = null;
                attributesDescription = null;
                // This default goes unused, because descriptionText visibility is set only under
                // mask 6, where it is computed.
                recommendedVisibility = View.VISIBLE;
            }
            androidx.lifecycle.LiveData<Boolean> isSelectedLiveData;
            if (attributes != null) {
                isSelectedLiveData = attributes.isSelectedLiveData();
            } else {
                isSelectedLiveData = null;
            }
            // The selection live data is registered as local field 0 on every pass, and onFieldChange() turns
            // its changes into bit 0x1.
            updateLiveDataRegistration(0, isSelectedLiveData);
            // A null live data, or one that holds null, unboxes to false, so the row shows as
            // unselected.
            boolean isSelected = ViewDataBinding.safeUnbox(isSelectedLiveData != null ? isSelectedLiveData.getValue() : null);
            if ((dirtyFlags & 7L) != 0L) {
                if (isSelected) {
                    dirtyFlags = dirtyFlags | 0x10L | 256L;
                } else {
                    dirtyFlags = dirtyFlags | 8L | 128L;
                }
            }
            // INVISIBLE keeps the icon's space while it is hidden.
            selectedVisibility = isSelected ? View.VISIBLE : View.INVISIBLE;
            // Selected rows get a light blue background and others get white. The color is
            // resolved through rootLayout's resources.
            selectedColor = ViewDataBinding.getColorFromResource(isSelected ? R.color.light_blue : R.color.white, rootLayout);
        } else {
            attributesDisplayName = null;
            selectedVisibility = View.VISIBLE;
            recommendedVisibility = View.VISIBLE;
        }
        if ((7L & dirtyFlags) != 0L) {
            // A new ColorDrawable is created on each pass that touches the selection.
            rootLayout.setBackground(new ColorDrawable(selectedColor));
            iconView.setVisibility(selectedVisibility);
        }
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(nameText, attributesDisplayName);
            TextViewBindingAdapter.setText(priceText, attributesDescription);
            descriptionText.setVisibility(recommendedVisibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // A full rebind sets only 0x4. Both masks in executeBindings() include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        boolean variableSet = false;
        // Only local field 0, the selection live data, is observed, so any other id is ignored.
        if (localFieldId != 0) {
            return false;
        }
        // fieldId 0 is the data-binding id for a change to the whole value. It sets bit 0x1, so
        // the next pass restyles the selection without reading the texts again.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                variableSet = true;
            }
        }
        return variableSet;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Only id 3 is accepted, and the unchecked cast throws if the value is of another type.
        // The new attributes' live data is registered in the next pass, not here.
        if (3 == variableId) {
            attributes = (UpgradeableComponent.UpgradeableComponentAttributes) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(3);
            requestRebind();
            variableSet = true;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
