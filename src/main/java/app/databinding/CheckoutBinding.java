/*
 * Holds references to the checkout screen's views, the binding of the included delivery option
 * cell, and one deliveryOption variable. A subclass resolves each view from its bindings array and
 * hands it to the constructor, which copies every argument into a final field. Only deliveryOption
 * stays mutable after construction.
 */
package app.databinding;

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
import androidx.databinding.ViewDataBinding;

import com.ixritra.android.data.model.DeliveryOption;
import com.ixritra.android.widgets.StatefulRecyclerView;

public abstract class CheckoutBinding extends ViewDataBinding {

    /**
     * Assigned 0 in the static initializer below.
     */
    public static final int DEFAULT_VALUE;

    /**
     * Filled from slot 8, which the subclass maps from the add-address button's view id.
     */
    public final Button addAddressButton;

    public final TextView addressTitleTextView;

    public final LinearLayout addressesEmptyStateLayout;

    public final ImageView amountToPayHoolahDescriptionImageView;

    /**
     * This and the neighbouring amount-to-pay views come from slots 38 to 44 in the subclass.
     */
    public final TextView amountToPayHoolahDescriptionOneTextView;

    public final TextView amountToPayHoolahDescriptionTwoTextView;

    public final ImageView amountToPayHoolahInformationImageView;

    public final TextView amountToPayPriceTextView;

    public final TextView amountToPaySubtitleTextView;

    public final TextView carbonNeutralPriceTextView;

    public final TextView carbonNeutralTitleView;

    /**
     * This is a binding of the included cell layout, not a plain view. The subclass drives its
     * variables and its executePendingBindings.
     */
    public final DeliveryOptionBinding cellDeliveryOptionBinding;

    public final StatefulRecyclerView checkoutAddressesRecyclerView;

    /**
     * Slot 1 in the subclass. It is the parent view of the included delivery option cell.
     */
    public final LinearLayout checkoutLayout;

    /**
     * Slot 0, the root of the layout, whose tag the subclass clears.
     */
    public final ScrollView checkoutScrollView;

    public final TextView customDutyTaxTextView;

    public final ConstraintLayout deliveryOptionContainerLayout;

    public final TextView deliveryOptionEmptyState;

    public final ConstraintLayout deliveryOptionTitleLayout;

    /**
     * Hosts Compose content inside this view-based layout.
     */
    public final ComposeView dhlGoGreenPlusSection;

    /**
     * A plain View with no subtype (slot 45).
     */
    public final View emptySpace;

    public final ImageView iconInformation;

    public final Button orderNowButton;

    public final ConstraintLayout paymentMethodLayout;

    public final TextView paymentMethodLinkedAccountTextView;

    public final ImageView paymentMethodLogoImageView;

    public final AppCompatTextView paymentMethodNameTextView;

    public final TextView paymentOrderPriceHeaderTextView;

    public final Button selectPaymentMethodButton;

    public final ConstraintLayout selectedPaymentMethod;

    public final TextView belnoMexPriceTextView;

    /**
     * A SwitchCompat taken from slot 20. The shown code reads no state from it.
     */
    public final SwitchCompat belnoMexSwitch;

    public final TextView belnoMexTextView;

    public final TextView shippingPriceTextView;

    public final TextView subtotalPriceTextView;

    public final TextView taxPriceTextView;

    public final TextView taxTextView;

    /**
     * Set through the subclass's setVariable under id 9, then forwarded to the included cell
     * during the next bindings pass.
     */
    public DeliveryOption deliveryOption;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The second parameter receives the root view and the first the binding component, matching
     * the subclass's call. Parameter order differs from field order, and many neighbouring
     * parameters are TextViews, so an argument swapped in the subclass would compile and silently
     * bind the wrong view.
     */
    public CheckoutBinding(Object binding, View inflater, Button addAddressButton, TextView addressTitleTextView, LinearLayout addressesEmptyStateLayout, ImageView amountToPayHoolahDescriptionImageView, TextView amountToPayHoolahDescriptionOneTextView, TextView amountToPayHoolahDescriptionTwoTextView, ImageView amountToPayHoolahInformationImageView, TextView amountToPayPriceTextView, TextView amountToPaySubtitleTextView, TextView carbonNeutralPriceTextView, TextView carbonNeutralTitleView, StatefulRecyclerView checkoutAddressesRecyclerView, ScrollView checkoutScrollView, TextView customDutyTaxTextView, ConstraintLayout deliveryOptionContainerLayout, TextView deliveryOptionEmptyState, DeliveryOptionBinding cellDeliveryOptionBinding, LinearLayout checkoutLayout, ConstraintLayout deliveryOptionTitleLayout, ComposeView dhlGoGreenPlusSection, View emptySpace, ImageView iconInformation, Button orderNowButton, ConstraintLayout paymentMethodLayout, TextView paymentMethodLinkedAccountTextView, ImageView paymentMethodLogoImageView, AppCompatTextView paymentMethodNameTextView, TextView paymentOrderPriceHeaderTextView, Button selectPaymentMethodButton, ConstraintLayout selectedPaymentMethod, TextView belnoMexPriceTextView, SwitchCompat belnoMexSwitch, TextView belnoMexTextView, TextView shippingPriceTextView, TextView subtotalPriceTextView, TextView taxPriceTextView, TextView taxTextView) {
        // The first argument is the number of observable local fields. It is 1, which matches the
        // subclass's onFieldChange handling local field 0.
        super(1, inflater, binding);
        this.addAddressButton = addAddressButton;
        this.addressTitleTextView = addressTitleTextView;
        this.addressesEmptyStateLayout = addressesEmptyStateLayout;
        this.amountToPayHoolahDescriptionImageView = amountToPayHoolahDescriptionImageView;
        this.amountToPayHoolahDescriptionOneTextView = amountToPayHoolahDescriptionOneTextView;
        this.amountToPayHoolahDescriptionTwoTextView = amountToPayHoolahDescriptionTwoTextView;
        this.amountToPayHoolahInformationImageView = amountToPayHoolahInformationImageView;
        this.amountToPayPriceTextView = amountToPayPriceTextView;
        this.amountToPaySubtitleTextView = amountToPaySubtitleTextView;
        this.carbonNeutralPriceTextView = carbonNeutralPriceTextView;
        this.carbonNeutralTitleView = carbonNeutralTitleView;
        this.checkoutAddressesRecyclerView = checkoutAddressesRecyclerView;
        this.checkoutScrollView = checkoutScrollView;
        this.customDutyTaxTextView = customDutyTaxTextView;
        this.deliveryOptionContainerLayout = deliveryOptionContainerLayout;
        this.deliveryOptionEmptyState = deliveryOptionEmptyState;
        this.cellDeliveryOptionBinding = cellDeliveryOptionBinding;
        this.checkoutLayout = checkoutLayout;
        this.deliveryOptionTitleLayout = deliveryOptionTitleLayout;
        this.dhlGoGreenPlusSection = dhlGoGreenPlusSection;
        this.emptySpace = emptySpace;
        this.iconInformation = iconInformation;
        this.orderNowButton = orderNowButton;
        this.paymentMethodLayout = paymentMethodLayout;
        this.paymentMethodLinkedAccountTextView = paymentMethodLinkedAccountTextView;
        this.paymentMethodLogoImageView = paymentMethodLogoImageView;
        this.paymentMethodNameTextView = paymentMethodNameTextView;
        this.paymentOrderPriceHeaderTextView = paymentOrderPriceHeaderTextView;
        this.selectPaymentMethodButton = selectPaymentMethodButton;
        this.selectedPaymentMethod = selectedPaymentMethod;
        this.belnoMexPriceTextView = belnoMexPriceTextView;
        this.belnoMexSwitch = belnoMexSwitch;
        this.belnoMexTextView = belnoMexTextView;
        this.shippingPriceTextView = shippingPriceTextView;
        this.subtotalPriceTextView = subtotalPriceTextView;
        this.taxPriceTextView = taxPriceTextView;
        this.taxTextView = taxTextView;
    }
}
