/*
 * Renders checkout view states and UI messages from the view model onto the checkout fragment's
 * bound views. For a LoadCheckout state, one pass sets the address title, delivery option,
 * shipping sections, address list, tax, shipping credit, custom duty notice, prices and
 * installment descriptions, and the state's values turn each optional part on or off. For messages
 * it updates the address adapter's header. Both paths share the fragment's binding, address
 * adapter and view model, and each must be set up before the first value arrives, because a
 * missing one throws.
 */
package app.checkout.address;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.data.model.Address;
import com.ixritra.android.data.model.DeliveryOption;
import com.ixritra.android.page.checkout.CheckoutFragment;

import app.databinding.CheckoutBinding;
import app.support.TextViewExtensionsKt;
import app.di3.PriceTextBinder;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 renders a LoadCheckout view state. Any other kind handles a UiMessage. The fragment's
 * binding is read when a value arrives, so the view must still exist then.
 */
public final class CheckoutStateObserver implements Observer {
    /**
     * Fixed for the observer's lifetime, so attaching an instance to the other stream makes the
     * cast in onChanged fail.
     */
    public final int kind;
    public final CheckoutFragment fragment;

    /**
     * The argument order is fragment first, then kind.
     */
    public CheckoutStateObserver(CheckoutFragment checkoutFragment, int kind) {
        this.kind = kind;
        this.fragment = checkoutFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        CheckoutFragment checkoutFragment = this.fragment;
        switch (kind) {
            case 0:
                // Any view state other than LoadCheckout skips every view update and reaches the
                // return below.
                CheckoutContract.ViewState viewState = (CheckoutContract.ViewState) value;
                int none = CheckoutFragment.NONE;
                Intrinsics.checkNotNullParameter(checkoutFragment, "this$0");
                if (viewState instanceof CheckoutContract.ViewState.LoadCheckout) {
                    Intrinsics.checkNotNullExpressionValue(viewState, "result");
                    CheckoutContract.ViewState.LoadCheckout loadCheckout = (CheckoutContract.ViewState.LoadCheckout) viewState;
                    // Throws if the fragment's binding is null at this moment.
                    androidx.viewbinding.ViewBinding binding = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding);
                    CheckoutBinding checkoutBinding = (CheckoutBinding) binding;
                    // A billing-address-only checkout shows the billing address title, and every
                    // other checkout shows the general address title.
                    int titleRes = loadCheckout.getBillingAddressOnly() ? R.string.checkout_billing_address : R.string.checkout_address_title;
                    String addressTitle = checkoutFragment.getString(titleRes);
                    checkoutBinding.addressTitleTextView.setText(addressTitle);
                    DeliveryOption deliveryOption = loadCheckout.getDeliveryOption();
                    // deliveryOptionShown stays null only when there is no delivery option. That
                    // triggers the empty-state branch below, so exactly one of checkoutLayout and
                    // deliveryOptionEmptyState is visible.
                    kotlin.Unit deliveryOptionShown = null;
                    if (deliveryOption != null) {
                        // Binding variable 9 receives the delivery option, and the layout's clicks
                        // go to the fragment, which implements View.OnClickListener.
                        checkoutBinding.setVariable(9, deliveryOption);
                        checkoutBinding.checkoutLayout.setVisibility(View.VISIBLE);
                        checkoutBinding.deliveryOptionEmptyState.setVisibility(View.GONE);
                        checkoutBinding.checkoutLayout.setOnClickListener(checkoutFragment);
                        deliveryOptionShown = kotlin.Unit.INSTANCE;
                    }
                    if (deliveryOptionShown == null) {
                        checkoutBinding.checkoutLayout.setVisibility(View.GONE);
                        checkoutBinding.deliveryOptionEmptyState.setVisibility(View.VISIBLE);
                    }
                    String currency = loadCheckout.getCurrency();
                    // The currency is bound to variable 8 and reused below in the price header
                    // string.
                    checkoutBinding.setVariable(8, currency);
                    ConstraintLayout deliveryOptionTitleLayout = checkoutBinding.deliveryOptionTitleLayout;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionTitleLayout, "binding.deliveryOptionTitleLayout");
                    // The title and container of the delivery option section both follow the
                    // single shipping flag, so they appear and disappear together.
                    boolean shippingEnabled = loadCheckout.getShippingEnabled();
                    TextViewExtensionsKt.setVisible(deliveryOptionTitleLayout, shippingEnabled);
                    ConstraintLayout deliveryOptionContainerLayout = checkoutBinding.deliveryOptionContainerLayout;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionContainerLayout, "binding.deliveryOptionContainerLayout");
                    TextViewExtensionsKt.setVisible(deliveryOptionContainerLayout, shippingEnabled);
                    // The adapter must be created before the first state arrives. Addresses and
                    // field rules are both replaced before one full refresh, so rows never draw
                    // with new addresses and old rules.
                    AddressAdapter addressAdapter = checkoutFragment.addressListAdapter;
                    if (addressAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("addressListAdapter");
                        throw null;
                    }
                    List<Address> list = loadCheckout.getAddresses();
                    // A null address list throws before the adapter changes.
                    Intrinsics.checkNotNullParameter(list, "addresses");
                    addressAdapter.setAddresses(list);
                    addressAdapter.setInputFields(loadCheckout.getAddressFieldRules());
                    addressAdapter.notifyDataSetChanged();
                    // The price header is built from the same currency string bound above.
                    String priceHeader = checkoutFragment.getString(R.string.checkout_price, currency);
                    checkoutBinding.paymentOrderPriceHeaderTextView.setText(priceHeader);
                    Double taxRate = loadCheckout.getTaxRate();
                    // Only a rate exactly equal to 0.0 hides the tax label and amount. A rate such
                    // as 6.0 shows both, and the label is formatted from the rate.
                    if (!Intrinsics.areEqual(taxRate, 0.0d)) {
                        String taxText = checkoutFragment.getString(R.string.checkout_tax, taxRate);
                        Intrinsics.checkNotNullExpressionValue(taxText, "getString(R.string.checkout_tax, taxRate)");
                        CheckoutContract checkoutContract = checkoutFragment.checkoutViewModel;
                        if (checkoutContract == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                            throw null;
                        }
                        // The shipping tax wording replaces the general one only when the store
                        // code is PBMY and the checkout is billing-address-only; every other
                        // combination keeps the general label.
                        if (Intrinsics.areEqual(checkoutContract.getStoreCode(), "PBMY")) {
                            if (checkoutContract.isBillingAddressOnly()) {
                                String shippingTaxText = checkoutFragment.getString(R.string.checkout_shipping_tax, taxRate);
                                Intrinsics.checkNotNullExpressionValue(shippingTaxText, "getString(R.string.checkout_shipping_tax, taxRate)");
                                taxText = shippingTaxText;
                            }
                        }
                        checkoutBinding.taxTextView.setText(taxText);
                        checkoutBinding.taxTextView.setVisibility(View.VISIBLE);
                        TextView taxPriceTextView = checkoutBinding.taxPriceTextView;
                        Intrinsics.checkNotNullExpressionValue(taxPriceTextView, "binding.taxPriceTextView");
                        // The amount is written through PriceTextBinder before the view is made
                        // visible.
                        PriceTextBinder.bindPrice(taxPriceTextView, loadCheckout.getTaxAmount());
                        checkoutBinding.taxPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        checkoutBinding.taxPriceTextView.setVisibility(View.GONE);
                        checkoutBinding.taxTextView.setVisibility(View.GONE);
                    }
                    // The shipping credit label and price are shown together when a price string
                    // exists and hidden together when it is null, the same null-driven pattern
                    // used for the delivery option.
                    String belnoMexPrice = loadCheckout.getBelnoMexPrice();
                    kotlin.Unit shippingCreditShown = null;
                    if (belnoMexPrice != null) {
                        checkoutBinding.belnoMexTextView.setVisibility(View.VISIBLE);
                        checkoutBinding.belnoMexPriceTextView.setVisibility(View.VISIBLE);
                        checkoutBinding.belnoMexPriceTextView.setText(belnoMexPrice);
                        shippingCreditShown = kotlin.Unit.INSTANCE;
                    }
                    if (shippingCreditShown == null) {
                        checkoutBinding.belnoMexTextView.setVisibility(View.GONE);
                        checkoutBinding.belnoMexPriceTextView.setVisibility(View.GONE);
                    }
                    // The custom duty icon and text show only when the view model's country code
                    // is outside this set, so MY or SG hides them while FR shows them.
                    Set countries = kotlin.collections.SetsKt.setOf(new String[]{"MY", "SG"});
                    // Read again here because the earlier lookup sits inside the tax branch and
                    // may not have run.
                    CheckoutContract checkoutContract = checkoutFragment.checkoutViewModel;
                    if (checkoutContract == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                        throw null;
                    }
                    boolean showCustomDuty = !countries.contains(checkoutContract.getCountryCode());
                    ImageView customDutyIcon = checkoutBinding.iconInformation;
                    Intrinsics.checkNotNullExpressionValue(customDutyIcon, "binding.iconInformation");
                    TextViewExtensionsKt.setVisible(customDutyIcon, showCustomDuty);
                    TextView customDutyTaxTextView = checkoutBinding.customDutyTaxTextView;
                    Intrinsics.checkNotNullExpressionValue(customDutyTaxTextView, "binding.customDutyTaxTextView");
                    TextViewExtensionsKt.setVisible(customDutyTaxTextView, showCustomDuty);
                    TextView amountToPayPriceTextView = checkoutBinding.amountToPayPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(amountToPayPriceTextView, "binding.amountToPayPriceTextView");
                    // The total, subtotal, shipping and delivery option prices are each written
                    // through PriceTextBinder on every LoadCheckout, whatever the flags above
                    // decided.
                    PriceTextBinder.bindPrice(amountToPayPriceTextView, loadCheckout.getTotalAmountToPay());
                    TextView subtotalPriceTextView = checkoutBinding.subtotalPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(subtotalPriceTextView, "binding.subtotalPriceTextView");
                    PriceTextBinder.bindPrice(subtotalPriceTextView, loadCheckout.getSubtotalAmount());
                    // The subtitle is only ever made visible here, for store PBSG with shipping
                    // credit enabled. This observer never hides it, so once shown it stays visible
                    // for later states.
                    if (Intrinsics.areEqual(checkoutContract.getStoreCode(), "PBSG")) {
                        if (checkoutContract.isBelnoMexEnabled()) {
                            checkoutBinding.amountToPaySubtitleTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView shippingPriceTextView = checkoutBinding.shippingPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(shippingPriceTextView, "binding.shippingPriceTextView");
                    PriceTextBinder.bindPrice(shippingPriceTextView, loadCheckout.getShippingPrice());
                    TextView deliveryOptionPriceText = checkoutBinding.cellDeliveryOptionBinding.priceText;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionPriceText, "binding.deliveryOptionLayout.deliveryOptionPrice");
                    PriceTextBinder.bindPrice(deliveryOptionPriceText, loadCheckout.getDeliveryOptionPrice());
                    // These flags are nullable and are compared with Boolean.TRUE, so null counts
                    // as false.
                    Boolean hoolahEnabled = loadCheckout.isHoolahEnabled();
                    Boolean hoolahInformationAvailable = loadCheckout.isHoolahPaymentMethodInformationUrlAvailable();
                    Boolean trueValue = Boolean.TRUE;
                    if (Intrinsics.areEqual(hoolahEnabled, trueValue)) {
                        String installmentAmount = loadCheckout.getHoolahMonthlyInstallmentAmount();
                        // The installment views appear only when installments are enabled and an
                        // amount string exists; otherwise control reaches the hiding block below.
                        if (installmentAmount != null) {
                            checkoutBinding.amountToPayHoolahDescriptionOneTextView.setVisibility(View.VISIBLE);
                            checkoutBinding.amountToPayHoolahDescriptionTwoTextView.setVisibility(View.VISIBLE);
                            checkoutBinding.amountToPayHoolahDescriptionImageView.setVisibility(View.VISIBLE);
                            checkoutBinding.emptySpace.setVisibility(View.VISIBLE);
                            // The selected and alternative strings are both formatted with the
                            // amount and the number 3, and either one then has the amount bolded
                            // the same way.
                            if (Intrinsics.areEqual(loadCheckout.isHoolahPaymentMethodSelected(), trueValue)) {
                                String selectedText = checkoutFragment.getString(R.string.checkout_hoolah_payment_selected, installmentAmount, 3);
                                Intrinsics.checkNotNullExpressionValue(selectedText, "getString(\n             …ALLMENT\n                )");
                                // The installment amount is bolded where it first appears in the
                                // formatted text. For example, "Pay 10.00 now" with amount "10.00"
                                // gives start 4 and end 9.
                                int boldStart = kotlin.text.StringsKt.indexOf(selectedText, installmentAmount, 0, false);
                                int boldEnd = installmentAmount.length() + boldStart;
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(selectedText);
                                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                checkoutBinding.amountToPayHoolahDescriptionOneTextView.setText(spannableStringBuilder);
                            } else {
                                String alternativeText = checkoutFragment.getString(R.string.checkout_hoolah_alternative, installmentAmount, 3);
                                Intrinsics.checkNotNullExpressionValue(alternativeText, "getString(\n             …ALLMENT\n                )");
                                // The alternative wording gets the same bolding as the selected
                                // wording above.
                                int boldStart2 = kotlin.text.StringsKt.indexOf(alternativeText, installmentAmount, 0, false);
                                int boldEnd2 = installmentAmount.length() + boldStart2;
                                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(alternativeText);
                                spannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), boldStart2, boldEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                checkoutBinding.amountToPayHoolahDescriptionOneTextView.setText(spannableStringBuilder2);
                            }
                            // Both branches return, so a shown installment block skips the hiding
                            // code after it, and only the information icon depends on the
                            // availability flag.
                            if (Intrinsics.areEqual(hoolahInformationAvailable, trueValue)) {
                                checkoutBinding.amountToPayHoolahInformationImageView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                checkoutBinding.amountToPayHoolahInformationImageView.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                    // Reached when installments are disabled or null, or when no amount exists.
                    // All five installment views are hidden, so none stay visible from an earlier
                    // state.
                    checkoutBinding.amountToPayHoolahDescriptionOneTextView.setVisibility(View.GONE);
                    checkoutBinding.amountToPayHoolahDescriptionTwoTextView.setVisibility(View.GONE);
                    checkoutBinding.amountToPayHoolahDescriptionImageView.setVisibility(View.GONE);
                    checkoutBinding.amountToPayHoolahInformationImageView.setVisibility(View.GONE);
                    checkoutBinding.emptySpace.setVisibility(View.GONE);
                    return;
                }
                // View states other than LoadCheckout are ignored.
                return;
            default:
                // This branch expects a UiMessage, and the cast fails for anything else.
                CheckoutContract.UiMessage uiMessage = (CheckoutContract.UiMessage) value;
                int noneForMessage = CheckoutFragment.NONE;
                Intrinsics.checkNotNullParameter(checkoutFragment, "this$0");
                if (uiMessage instanceof CheckoutContract.UiMessage.UpdateAddressValidity) {
                    AddressAdapter addressAdapter2 = checkoutFragment.addressListAdapter;
                    if (addressAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("addressListAdapter");
                        throw null;
                    }
                    // The header's enabled state follows the delivery address validity, and a full
                    // refresh follows so the header redraws.
                    addressAdapter2.setHeaderEnabled(((CheckoutContract.UiMessage.UpdateAddressValidity) uiMessage).isDeliveryAddressValid());
                    addressAdapter2.notifyDataSetChanged();
                } else if (uiMessage instanceof CheckoutContract.UiMessage.ShowLoadingDialog) {
                    androidx.viewbinding.ViewBinding binding43 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding43);
                    CheckoutBinding checkoutBinding4 = (CheckoutBinding) binding43;
                    /* Kept out of the build: nothing posts ShowLoadingDialog, and the scroll task's class does not stand here.
                    androidx.activity.b_2 scrollTask = new androidx.activity.b_2(20, checkoutFragment);
                    // post() runs the task later on the UI thread, after the current pass, not
                    // inside this callback.
                    checkoutBinding4.checkoutScrollView.post(scrollTask);
                    */
                }
                // Messages of any other type are ignored.
                return;
        }
    }
}
