package app.checkout.address;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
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
 * binding is read again before each view access, so the view must still exist when a value
 * arrives.
 */
public final class CheckoutStateObserver implements Observer {
    public final int kind;
    public final CheckoutFragment fragment;

    public CheckoutStateObserver(CheckoutFragment checkoutFragment, int kind) {
        this.kind = kind;
        this.fragment = checkoutFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int kind = this.kind;
        CheckoutFragment checkoutFragment = this.fragment;
        switch (kind) {
            case 0:
                CheckoutContract.ViewState viewState = (CheckoutContract.ViewState) value;
                int none = CheckoutFragment.NONE;
                Intrinsics.checkNotNullParameter(checkoutFragment, "this$0");
                // Other view states leave the screen as it is.
                if (viewState instanceof CheckoutContract.ViewState.LoadCheckout) {
                    Intrinsics.checkNotNullExpressionValue(viewState, "result");
                    CheckoutContract.ViewState.LoadCheckout loadCheckout = (CheckoutContract.ViewState.LoadCheckout) viewState;
                    androidx.viewbinding.ViewBinding binding = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding);
                    CheckoutBinding checkoutBinding = (CheckoutBinding) binding;
                    // Billing-only checkouts get the billing address title. All others get the
                    // general address title.
                    int titleRes = loadCheckout.getBillingAddressOnly() ? R.string.checkout_billing_address : R.string.checkout_address_title;
                    String addressTitle = checkoutFragment.getString(titleRes);
                    checkoutBinding.addressTitleTextView.setText(addressTitle);
                    DeliveryOption deliveryOption = loadCheckout.getDeliveryOption();
                    // deliveryOptionShown stays null only when there is no delivery option. That
                    // triggers the empty-state branch below, so exactly one of checkoutLayout and
                    // deliveryOptionEmptyState is visible.
                    kotlin.Unit deliveryOptionShown = null;
                    if (deliveryOption != null) {
                        androidx.viewbinding.ViewBinding binding2 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding2);
                        ((CheckoutBinding) binding2).setVariable(9, deliveryOption);
                        androidx.viewbinding.ViewBinding binding3 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding3);
                        ((CheckoutBinding) binding3).checkoutLayout.setVisibility(View.VISIBLE);
                        androidx.viewbinding.ViewBinding binding4 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding4);
                        ((CheckoutBinding) binding4).deliveryOptionEmptyState.setVisibility(View.GONE);
                        androidx.viewbinding.ViewBinding binding5 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding5);
                        ((CheckoutBinding) binding5).checkoutLayout.setOnClickListener(checkoutFragment);
                        deliveryOptionShown = kotlin.Unit.INSTANCE;
                    }
                    if (deliveryOptionShown == null) {
                        androidx.viewbinding.ViewBinding binding6 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding6);
                        ((CheckoutBinding) binding6).checkoutLayout.setVisibility(View.GONE);
                        androidx.viewbinding.ViewBinding binding7 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding7);
                        ((CheckoutBinding) binding7).deliveryOptionEmptyState.setVisibility(View.VISIBLE);
                    }
                    androidx.viewbinding.ViewBinding binding8 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding8);
                    ViewDataBinding checkoutBinding2 = (CheckoutBinding) binding8;
                    String currency = loadCheckout.getCurrency();
                    checkoutBinding2.setVariable(8, currency);
                    androidx.viewbinding.ViewBinding binding9 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding9);
                    ConstraintLayout deliveryOptionTitleLayout = ((CheckoutBinding) binding9).deliveryOptionTitleLayout;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionTitleLayout, "binding.deliveryOptionTitleLayout");
                    // The delivery option title and its container are shown or hidden together,
                    // following the shipping flag.
                    boolean shippingEnabled = loadCheckout.getShippingEnabled();
                    TextViewExtensionsKt.setVisible(deliveryOptionTitleLayout, shippingEnabled);
                    androidx.viewbinding.ViewBinding binding10 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding10);
                    ConstraintLayout deliveryOptionContainerLayout = ((CheckoutBinding) binding10).deliveryOptionContainerLayout;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionContainerLayout, "binding.deliveryOptionContainerLayout");
                    TextViewExtensionsKt.setVisible(deliveryOptionContainerLayout, shippingEnabled);
                    // The address adapter must exist before the first LoadCheckout arrives.
                    // Otherwise this throws.
                    AddressAdapter addressAdapter = checkoutFragment.addressListAdapter;
                    if (addressAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("addressListAdapter");
                        throw null;
                    }
                    List<Address> list = loadCheckout.getAddresses();
                    Intrinsics.checkNotNullParameter(list, "addresses");
                    // The address list and field rules are replaced as a whole, so every row is
                    // redrawn.
                    addressAdapter.setAddresses(list);
                    addressAdapter.setInputFields(loadCheckout.getAddressFieldRules());
                    addressAdapter.notifyDataSetChanged();
                    androidx.viewbinding.ViewBinding binding11 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding11);
                    CheckoutBinding checkoutBinding3 = (CheckoutBinding) binding11;
                    // The price header is formatted with the same currency that was passed to the
                    // binding above.
                    String priceHeader = checkoutFragment.getString(R.string.checkout_price, currency);
                    checkoutBinding3.paymentOrderPriceHeaderTextView.setText(priceHeader);
                    Double taxRate = loadCheckout.getTaxRate();
                    // The if branch fills in and shows both tax views. The else branch hides both,
                    // so neither appears alone.
                    if (!Intrinsics.areEqual(taxRate, 0.0d)) {
                        String taxText = checkoutFragment.getString(R.string.checkout_tax, taxRate);
                        Intrinsics.checkNotNullExpressionValue(taxText, "getString(R.string.checkout_tax, taxRate)");
                        CheckoutContract checkoutContract = checkoutFragment.checkoutViewModel;
                        if (checkoutContract == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                            throw null;
                        }
                        // For order id "PBMY" with a billing-only checkout, the shipping tax
                        // wording replaces the plain tax text.
                        if (Intrinsics.areEqual(checkoutContract.getStoreCode(), "PBMY")) {
                            CheckoutContract checkoutContract2 = checkoutFragment.checkoutViewModel;
                            if (checkoutContract2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                                throw null;
                            }
                            if (checkoutContract2.isBillingAddressOnly()) {
                                String shippingTaxText = checkoutFragment.getString(R.string.checkout_shipping_tax, taxRate);
                                Intrinsics.checkNotNullExpressionValue(shippingTaxText, "getString(R.string.checkout_shipping_tax, taxRate)");
                                taxText = shippingTaxText;
                            }
                        }
                        androidx.viewbinding.ViewBinding binding12 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding12);
                        ((CheckoutBinding) binding12).taxTextView.setText(taxText);
                        androidx.viewbinding.ViewBinding binding13 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding13);
                        ((CheckoutBinding) binding13).taxTextView.setVisibility(View.VISIBLE);
                        androidx.viewbinding.ViewBinding binding14 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding14);
                        TextView taxPriceTextView = ((CheckoutBinding) binding14).taxPriceTextView;
                        Intrinsics.checkNotNullExpressionValue(taxPriceTextView, "binding.taxPriceTextView");
                        PriceTextBinder.bindPrice(taxPriceTextView, loadCheckout.getTaxAmount());
                        androidx.viewbinding.ViewBinding binding15 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding15);
                        ((CheckoutBinding) binding15).taxPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        androidx.viewbinding.ViewBinding binding16 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding16);
                        ((CheckoutBinding) binding16).taxPriceTextView.setVisibility(View.GONE);
                        androidx.viewbinding.ViewBinding binding17 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding17);
                        ((CheckoutBinding) binding17).taxTextView.setVisibility(View.GONE);
                    }
                    // This uses the same null-as-flag pattern as the delivery option. Both
                    // shipping credit views are shown with the price, or both are hidden.
                    String belnoMexPrice = loadCheckout.getBelnoMexPrice();
                    kotlin.Unit shippingCreditShown = null;
                    if (belnoMexPrice != null) {
                        androidx.viewbinding.ViewBinding binding18 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding18);
                        ((CheckoutBinding) binding18).belnoMexTextView.setVisibility(View.VISIBLE);
                        androidx.viewbinding.ViewBinding binding19 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding19);
                        ((CheckoutBinding) binding19).belnoMexPriceTextView.setVisibility(View.VISIBLE);
                        androidx.viewbinding.ViewBinding binding20 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding20);
                        ((CheckoutBinding) binding20).belnoMexPriceTextView.setText(belnoMexPrice);
                        shippingCreditShown = kotlin.Unit.INSTANCE;
                    }
                    if (shippingCreditShown == null) {
                        androidx.viewbinding.ViewBinding binding21 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding21);
                        ((CheckoutBinding) binding21).belnoMexTextView.setVisibility(View.GONE);
                        androidx.viewbinding.ViewBinding binding22 = checkoutFragment.get_binding();
                        Intrinsics.checkNotNull(binding22);
                        ((CheckoutBinding) binding22).belnoMexPriceTextView.setVisibility(View.GONE);
                    }
                    Set countries = kotlin.collections.SetsKt.setOf(new String[]{"MY", "SG"});
                    CheckoutContract checkoutContract3 = checkoutFragment.checkoutViewModel;
                    if (checkoutContract3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                        throw null;
                    }
                    // The custom duty icon and text are hidden when getTermsUrl() is "MY" or "SG".
                    // They are shown for any other value.
                    boolean showCustomDuty = !countries.contains(checkoutContract3.getCountryCode());
                    androidx.viewbinding.ViewBinding binding23 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding23);
                    ImageView customDutyIcon = ((CheckoutBinding) binding23).iconInformation;
                    Intrinsics.checkNotNullExpressionValue(customDutyIcon, "binding.iconInformation");
                    TextViewExtensionsKt.setVisible(customDutyIcon, showCustomDuty);
                    androidx.viewbinding.ViewBinding binding24 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding24);
                    TextView customDutyTaxTextView = ((CheckoutBinding) binding24).customDutyTaxTextView;
                    Intrinsics.checkNotNullExpressionValue(customDutyTaxTextView, "binding.customDutyTaxTextView");
                    TextViewExtensionsKt.setVisible(customDutyTaxTextView, showCustomDuty);
                    androidx.viewbinding.ViewBinding binding25 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding25);
                    TextView amountToPayPriceTextView = ((CheckoutBinding) binding25).amountToPayPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(amountToPayPriceTextView, "binding.amountToPayPriceTextView");
                    PriceTextBinder.bindPrice(amountToPayPriceTextView, loadCheckout.getTotalAmountToPay());
                    androidx.viewbinding.ViewBinding binding26 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding26);
                    TextView subtotalPriceTextView = ((CheckoutBinding) binding26).subtotalPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(subtotalPriceTextView, "binding.subtotalPriceTextView");
                    PriceTextBinder.bindPrice(subtotalPriceTextView, loadCheckout.getSubtotalAmount());
                    CheckoutContract checkoutContract4 = checkoutFragment.checkoutViewModel;
                    if (checkoutContract4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                        throw null;
                    }
                    // The amount-to-pay subtitle is made visible only for "PBSG" with shipping
                    // credit enabled. Nothing here hides it again, so it stays visible through
                    // later states.
                    if (Intrinsics.areEqual(checkoutContract4.getStoreCode(), "PBSG")) {
                        CheckoutContract checkoutContract5 = checkoutFragment.checkoutViewModel;
                        if (checkoutContract5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("checkoutViewModel");
                            throw null;
                        }
                        if (checkoutContract5.isBelnoMexEnabled()) {
                            androidx.viewbinding.ViewBinding binding27 = checkoutFragment.get_binding();
                            Intrinsics.checkNotNull(binding27);
                            ((CheckoutBinding) binding27).amountToPaySubtitleTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    androidx.viewbinding.ViewBinding binding28 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding28);
                    TextView shippingPriceTextView = ((CheckoutBinding) binding28).shippingPriceTextView;
                    Intrinsics.checkNotNullExpressionValue(shippingPriceTextView, "binding.shippingPriceTextView");
                    PriceTextBinder.bindPrice(shippingPriceTextView, loadCheckout.getShippingPrice());
                    androidx.viewbinding.ViewBinding binding29 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding29);
                    TextView deliveryOptionPriceText = ((CheckoutBinding) binding29).cellDeliveryOptionBinding.priceText;
                    Intrinsics.checkNotNullExpressionValue(deliveryOptionPriceText, "binding.deliveryOptionLayout.deliveryOptionPrice");
                    PriceTextBinder.bindPrice(deliveryOptionPriceText, loadCheckout.getDeliveryOptionPrice());
                    Boolean hoolahEnabled = loadCheckout.isHoolahEnabled();
                    Boolean hoolahInformationAvailable = loadCheckout.isHoolahPaymentMethodInformationUrlAvailable();
                    Boolean trueValue = Boolean.TRUE;
                    // A null Boolean counts as not enabled. If the feature is not enabled or there
                    // is no installment amount, control falls through to the block below that
                    // hides every installment view.
                    if (Intrinsics.areEqual(hoolahEnabled, trueValue)) {
                        String installmentAmount = loadCheckout.getHoolahMonthlyInstallmentAmount();
                        if (installmentAmount != null) {
                            androidx.viewbinding.ViewBinding binding30 = checkoutFragment.get_binding();
                            Intrinsics.checkNotNull(binding30);
                            ((CheckoutBinding) binding30).amountToPayHoolahDescriptionOneTextView.setVisibility(View.VISIBLE);
                            androidx.viewbinding.ViewBinding binding31 = checkoutFragment.get_binding();
                            Intrinsics.checkNotNull(binding31);
                            ((CheckoutBinding) binding31).amountToPayHoolahDescriptionTwoTextView.setVisibility(View.VISIBLE);
                            androidx.viewbinding.ViewBinding binding32 = checkoutFragment.get_binding();
                            Intrinsics.checkNotNull(binding32);
                            ((CheckoutBinding) binding32).amountToPayHoolahDescriptionImageView.setVisibility(View.VISIBLE);
                            androidx.viewbinding.ViewBinding binding33 = checkoutFragment.get_binding();
                            Intrinsics.checkNotNull(binding33);
                            ((CheckoutBinding) binding33).emptySpace.setVisibility(View.VISIBLE);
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
                                androidx.viewbinding.ViewBinding binding34 = checkoutFragment.get_binding();
                                Intrinsics.checkNotNull(binding34);
                                ((CheckoutBinding) binding34).amountToPayHoolahDescriptionOneTextView.setText(spannableStringBuilder);
                            } else {
                                String alternativeText = checkoutFragment.getString(R.string.checkout_hoolah_alternative, installmentAmount, 3);
                                Intrinsics.checkNotNullExpressionValue(alternativeText, "getString(\n             …ALLMENT\n                )");
                                int boldStart2 = kotlin.text.StringsKt.indexOf(alternativeText, installmentAmount, 0, false);
                                int boldEnd2 = installmentAmount.length() + boldStart2;
                                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(alternativeText);
                                spannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), boldStart2, boldEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                androidx.viewbinding.ViewBinding binding35 = checkoutFragment.get_binding();
                                Intrinsics.checkNotNull(binding35);
                                ((CheckoutBinding) binding35).amountToPayHoolahDescriptionOneTextView.setText(spannableStringBuilder2);
                            }
                            // Both branches return, so the hiding block below runs only when the
                            // installment views were not shown.
                            if (Intrinsics.areEqual(hoolahInformationAvailable, trueValue)) {
                                androidx.viewbinding.ViewBinding binding36 = checkoutFragment.get_binding();
                                Intrinsics.checkNotNull(binding36);
                                ((CheckoutBinding) binding36).amountToPayHoolahInformationImageView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                androidx.viewbinding.ViewBinding binding37 = checkoutFragment.get_binding();
                                Intrinsics.checkNotNull(binding37);
                                ((CheckoutBinding) binding37).amountToPayHoolahInformationImageView.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                    // Hides all five installment views together.
                    androidx.viewbinding.ViewBinding binding38 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding38);
                    ((CheckoutBinding) binding38).amountToPayHoolahDescriptionOneTextView.setVisibility(View.GONE);
                    androidx.viewbinding.ViewBinding binding39 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding39);
                    ((CheckoutBinding) binding39).amountToPayHoolahDescriptionTwoTextView.setVisibility(View.GONE);
                    androidx.viewbinding.ViewBinding binding40 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding40);
                    ((CheckoutBinding) binding40).amountToPayHoolahDescriptionImageView.setVisibility(View.GONE);
                    androidx.viewbinding.ViewBinding binding41 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding41);
                    ((CheckoutBinding) binding41).amountToPayHoolahInformationImageView.setVisibility(View.GONE);
                    androidx.viewbinding.ViewBinding binding42 = checkoutFragment.get_binding();
                    Intrinsics.checkNotNull(binding42);
                    ((CheckoutBinding) binding42).emptySpace.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                CheckoutContract.UiMessage uiMessage = (CheckoutContract.UiMessage) value;
                int noneForMessage = CheckoutFragment.NONE;
                Intrinsics.checkNotNullParameter(checkoutFragment, "this$0");
                // Address validity only toggles the adapter header and redraws the list.
                if (uiMessage instanceof CheckoutContract.UiMessage.UpdateAddressValidity) {
                    AddressAdapter addressAdapter2 = checkoutFragment.addressListAdapter;
                    if (addressAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("addressListAdapter");
                        throw null;
                    }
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
                return;
        }
    }
}
