/*
 * Binds the checkout layout and drives the delivery option cell included in it. The constructor
 * resolves 49 slots from the view tree and links the child binding to this one. executeBindings
 * forwards a refresh request, the delivery option and two constant day limits to the child, then
 * always flushes the child. Invalidation and lifecycle ownership are passed down as well, and
 * pending work counts if either this binding or the child has any.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixritra.android.R;
import com.ixritra.android.data.model.DeliveryOption;
import com.ixritra.android.widgets.StatefulRecyclerView;

public final class CheckoutBindingImpl extends CheckoutBinding {

    /**
     * Describes the layouts included under each parent slot. Only index 1, the checkout layout,
     * has one.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts();

    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        // The three arrays are parallel. The included layout's name, the slot that receives its
        // binding (2), and its layout resource are all stored at parent index 1.
        String[] includedLayouts = new String[1];
        includedLayouts[0] = "cell_delivery_option";
        int[] includedIndexes = new int[1];
        includedIndexes[0] = 2;
        int[] includedLayoutIds = new int[1];
        includedLayoutIds[0] = R.layout.cell_delivery_option;
        CheckoutBindingImpl.sIncludes.layouts[1] = includedLayouts;
        CheckoutBindingImpl.sIncludes.indexes[1] = includedIndexes;
        CheckoutBindingImpl.sIncludes.layoutIds[1] = includedLayoutIds;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 3 to 48 map view ids to positions. Some, such as 3, 5, 10 and 14, are mapped here
        // but never passed to the superclass.
        sparseIntArray.put(R.id.addressTitleLayout, 3);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.addressTitleTextView, 4);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.addressesContainerLayout, 5);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.checkoutAddressesRecyclerView, 6);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.addressesEmptyStateLayout, 7);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.addAddressButton, 8);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.deliveryOptionTitleLayout, 9);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.deliveryOptionTitleTextView, 10);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.deliveryOptionContainerLayout, 11);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.deliveryOptionEmptyState, 12);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentMethodLayout, 13);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentTitleTextView, 14);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.selectPaymentMethodButton, 15);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.selectedPaymentMethod, 16);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentMethodLogoImageView, 17);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentMethodNameTextView, 18);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentMethodLinkedAccountTextView, 19);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.belnoMexSwitch, 20);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.orderSummaryBackgroundView, 21);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentOrderSummaryHeaderTextView, 22);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.paymentOrderPriceHeaderTextView, 23);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.subtotalTextView, 24);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.subtotalPriceTextView, 25);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.shippingTextView, 26);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.shippingPriceTextView, 27);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.belnoMexTextView, 28);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.belnoMexPriceTextView, 29);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.carbonNeutralTitleView, 30);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.carbonNeutralPriceTextView, 31);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.taxTextView, 32);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.taxPriceTextView, 33);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.iconInformation, 34);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.customDutyTaxTextView, 35);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPaySeparatorView, 36);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayTextView, 37);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayPriceTextView, 38);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPaySubtitleTextView, 39);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayBottomSeparatorView, 40);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayHoolahDescriptionOneTextView, 41);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayHoolahDescriptionTwoTextView, 42);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayHoolahDescriptionImageView, 43);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.amountToPayHoolahInformationImageView, 44);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.emptySpace, 45);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.dhlGoGreenPlusSection, 46);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.orderNowButton, 47);
        CheckoutBindingImpl.sViewsWithIds.put(R.id.emptyViewBottom, 48);
    }

    public CheckoutBindingImpl(View view, DataBindingComponent bindingComponent) {
        // 49 slots cover indexes 0 to 48, the highest in sViewsWithIds.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 49, CheckoutBindingImpl.sIncludes, CheckoutBindingImpl.sViewsWithIds));
    }

    private CheckoutBindingImpl(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 0 is the scroll view root, slot 1 the checkout layout and slot 2 the child binding.
        // Every other argument must line up with the order of the superclass constructor.
        super(bindingComponent, view, (Button) bindings[8], (TextView) bindings[4], (LinearLayout) bindings[7], (ImageView) bindings[43], (TextView) bindings[41], (TextView) bindings[42], (ImageView) bindings[44], (TextView) bindings[38], (TextView) bindings[39], (TextView) bindings[31], (TextView) bindings[30], (StatefulRecyclerView) bindings[6], (ScrollView) bindings[0], (TextView) bindings[35], (ConstraintLayout) bindings[11], (TextView) bindings[12], (DeliveryOptionBinding) bindings[2], (LinearLayout) bindings[1], (ConstraintLayout) bindings[9], (ComposeView) bindings[46], (View) bindings[45], (ImageView) bindings[34], (Button) bindings[47], (ConstraintLayout) bindings[13], (TextView) bindings[19], (ImageView) bindings[17], (AppCompatTextView) bindings[18], (TextView) bindings[23], (Button) bindings[15], (ConstraintLayout) bindings[16], (TextView) bindings[29], (SwitchCompat) bindings[20], (TextView) bindings[28], (TextView) bindings[27], (TextView) bindings[25], (TextView) bindings[33], (TextView) bindings[32]);
        this.checkoutScrollView.setTag(null);
        DeliveryOptionBinding deliveryOptionBinding = this.cellDeliveryOptionBinding;
        if (deliveryOptionBinding != null) {
            // Linking the child means its rebind requests go through this binding, so both are
            // executed together.
            deliveryOptionBinding.mContainingBinding = this;
        }
        this.checkoutLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DeliveryOption deliveryOption = this.deliveryOption;
        // 10 = 8 + 2: runs after setVariable id 8 or a full invalidation.
        if ((dirtyFlags & 10) != 0) {
            this.cellDeliveryOptionBinding.refreshViews();
        }
        // 0xC = 12 = 8 + 4: runs when deliveryOption was set or on a full invalidation, so the
        // cell always gets the current value, including null.
        if ((dirtyFlags & 0xC) != 0) {
            this.cellDeliveryOptionBinding.setDeliveryOption(deliveryOption);
        }
        // 8 is the full-invalidation bit, so the constant limits of 0 and 8 days are pushed only
        // once per invalidateAll.
        if ((dirtyFlags & 8) != 0) {
            this.cellDeliveryOptionBinding.setMinDays(0);
            this.cellDeliveryOptionBinding.setMaxDays(8);
        }
        // Called unconditionally, so the child's own dirty state is flushed even when this binding
        // had no bits set.
        this.cellDeliveryOptionBinding.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Checks its own bits first and then defers to the child, so pending work in either one
        // counts.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.cellDeliveryOptionBinding.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 8 covers every mask used in executeBindings.
            this.mDirtyFlags = 8;
        }
        // The child is invalidated too, so a full rebind refreshes both layouts.
        this.cellDeliveryOptionBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Only local field 0 is observed. A change to field id 0 sets bit 1, and returning true
        // asks the library for a rebind.
        if(localFieldId != 0) {
            return false;
        }
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the child so its lifecycle-aware observers follow this screen.
        this.cellDeliveryOptionBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int i, Object object) {
        // Id 8 casts the value but does not store it. It only sets bit 2, which makes the next
        // pass call the child's refreshViews.
        if(8 == i) {
            String text = (String) object;
            synchronized(this) {
                this.mDirtyFlags |= 2;
            }
            this.notifyPropertyChanged(8);
            this.requestRebind();
            return true;
        }
        if(9 != i) {
            return false;
        }
        // Id 9 stores the delivery option and sets bit 4. Any other id returns false.
        this.deliveryOption = (DeliveryOption)object;
        synchronized(this) {
            this.mDirtyFlags |= 4;
        }
        this.notifyPropertyChanged(9);
        this.requestRebind();
        return true;
    }
}
