/*
 * Dispatches a click on a form, list or picker row to the matching screen or adapter action,
 * casting the stored target and argument to the types each branch expects. Most branches forward
 * the argument, or one field of it, to a listener held by the adapter. Type 2 works differently:
 * it rebuilds an address from the edit form, trims it and stores it in the view model. It then
 * runs field validation and publishes a success result or submits the address, but only if no
 * check set an error code.
 */
package app.clicks;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.pritanor.android.smartechappinbox.network.model.SMTCarousel;
import com.pritanor.android.smartechappinbox.views.SMTInboxCarouselView;
import com.ixritra.android.R;
import com.ixritra.android.data.model.Address;
import com.ixritra.android.data.model.CartProductDetail;
import com.ixritra.android.data.model.Country;
import com.ixritra.android.data.model.Page;
import com.ixritra.android.data.model.PaymentMethod;
import com.ixritra.android.data.model.ResultDataWrapper;
import com.ixritra.android.module.address.EditAddressActivity;
import com.ixritra.android.module.address.EditAddressViewModel;

import app.databinding.EditorBaseBinding;

import app.address.AddressListAdapter;

import editor.picker.PagePickerAdapter;

import cart.details.AttributeHeadAdapter;

import app.checkout.address.PaymentMethodListAdapter;

import app.dorviria.SharedEmailsAdapter;

import extensions.ViewModelExtensionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Click listener that dispatches to one of several handlers chosen by {@code type},
 * passing along a target and an extra argument.
 */
public final class FormClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 5 each have their own case, and every other value
     * falls to the email branch.
     */
    public final int type;

    /**
     * Receiver of the action. Its required class depends on type, and a mismatch shows up only as
     * a ClassCastException when the view is clicked.
     */
    public final Object target;
    /**
     * Data for the receiver, also cast per case. For type 2 it is the activity rather than a model
     * object.
     */
    public final Object argument;

    public FormClickListener(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                SMTInboxCarouselView.i((SMTInboxCarouselView) target, (SMTCarousel) argument, v);
                break;
            case 1: {
                AddressListAdapter adapter = (AddressListAdapter) target;
                Address address = (Address) argument;
                // Passes the row's address straight to the adapter's listener.
                adapter.listener.onEditAddress(address);
                break;
            }
            case 2: {
                Address addressInEditing = (Address) target;
                EditAddressActivity activity = (EditAddressActivity) argument;
                String id = addressInEditing.getId();
                EditorBaseBinding binding = activity.binding;
                // binding is late-initialized. If the activity has not set it, this call throws,
                // so the throw null after it is never reached.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String firstName = String.valueOf(binding.firstNameInput.getText());
                String lastName = String.valueOf(binding.lastNameInput.getText());
                String countryName = binding.countryText.getText().toString();
                String company = String.valueOf(binding.companyInput.getText());
                String abn = String.valueOf(binding.abnInput.getText());
                String street1 = String.valueOf(binding.street1Input.getText());
                String street2 = String.valueOf(binding.street2Input.getText());
                String street3 = String.valueOf(binding.street3Input.getText());
                String city;
                // City and state each have a dropdown and a free-text input. Only the control
                // whose layout is visible is read, and the other one's text is ignored.
                if (binding.cityDropdownLayout.getVisibility() == View.VISIBLE) {
                    city = binding.cityDropdown.getText().toString();
                } else {
                    city = String.valueOf(binding.cityInput.getText());
                }
                String state;
                if (binding.stateDropdownLayout.getVisibility() == View.VISIBLE) {
                    state = binding.stateDropdown.getText().toString();
                } else {
                    state = String.valueOf(binding.stateInput.getText());
                }
                String postcode = String.valueOf(binding.postcodeInput.getText());
                String phoneNumber = String.valueOf(binding.phoneNumberInput.getText());
                // The country code and the default-delivery flag come from the address being
                // edited, not from the form, while the country name is read from countryText.
                String countryCode = addressInEditing.getCountryCode();
                boolean defaultDelivery = addressInEditing.isDefaultDelivery();
                // A fresh Address is built from the form values. The address being edited is only
                // read and never modified.
                Address edited = new Address(id, firstName, lastName, company, abn, street1, street2, street3, null,
                        countryName, countryCode, city, state, postcode, phoneNumber, defaultDelivery, false, null,
                        196864, null);
                EditAddressViewModel viewModel = activity.editAddressViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editAddressViewModel");
                    throw null;
                }
                // The new address replaces the view model's address. errorCode is reset to 0 so an
                // earlier attempt's error cannot block this one, because the final step submits
                // only while errorCode is still 0.
                viewModel.address = edited;
                viewModel.errorCode = 0;

                // Each text field except the country name is trimmed in place with Kotlin's trim,
                // which strips leading and trailing whitespace, and a null stays null. For
                // example, " Ann " becomes "Ann" and "   " becomes empty.
                String firstNameValue = edited.getFirstName();
                edited.setFirstName(firstNameValue != null ? StringsKt.trim(firstNameValue).toString() : null);
                String lastNameValue = edited.getLastName();
                edited.setLastName(lastNameValue != null ? StringsKt.trim(lastNameValue).toString() : null);
                String companyValue = edited.getCompany();
                edited.setCompany(companyValue != null ? StringsKt.trim(companyValue).toString() : null);
                String abnValue = edited.getAbn();
                edited.setAbn(abnValue != null ? StringsKt.trim(abnValue).toString() : null);
                String street1Value = edited.getStreet1();
                edited.setStreet1(street1Value != null ? StringsKt.trim(street1Value).toString() : null);
                String street2Value = edited.getStreet2();
                edited.setStreet2(street2Value != null ? StringsKt.trim(street2Value).toString() : null);
                String street3Value = edited.getStreet3();
                edited.setStreet3(street3Value != null ? StringsKt.trim(street3Value).toString() : null);
                String cityValue = edited.getCity();
                edited.setCity(cityValue != null ? StringsKt.trim(cityValue).toString() : null);
                String stateValue = edited.getState();
                edited.setState(stateValue != null ? StringsKt.trim(stateValue).toString() : null);
                String postcodeValue = edited.getPostcode();
                edited.setPostcode(postcodeValue != null ? StringsKt.trim(postcodeValue).toString() : null);
                String phoneNumberValue = edited.getPhoneNumber();
                edited.setPhoneNumber(phoneNumberValue != null ? StringsKt.trim(phoneNumberValue).toString() : null);

                // current is the same object as edited, assigned just above. Every check below
                // therefore sees the trimmed values, and the postcode fill-in changes the stored
                // address.
                Address current = viewModel.address;
                String currentFirstName = current.getFirstName();
                // Each required field reports its own error code with a label resource: first name
                // uses 20 and last name uses 21.
                if (currentFirstName == null || StringsKt.isBlank(currentFirstName)) {
                    viewModel.showRequiredFieldError(20, R.string.address_form_first_name);
                }
                String currentLastName = current.getLastName();
                if (currentLastName == null || StringsKt.isBlank(currentLastName)) {
                    viewModel.showRequiredFieldError(21, R.string.address_form_last_name);
                }
                String currentCompany = current.getCompany();
                // Company is optional and is only checked for unsupported characters, under code
                // 33.
                if (currentCompany != null && ViewModelExtensionsKt.containsUnsupportedCharacters(currentCompany)) {
                    viewModel.showInvalidCharactersError(33);
                }
                String currentStreet1 = current.getStreet1();
                // Street 1 is required. When present it is also checked for unsupported
                // characters, and both problems report under code 22.
                if (currentStreet1 == null || StringsKt.isBlank(currentStreet1)) {
                    viewModel.showRequiredFieldError(22, R.string.address_form_street_1);
                } else {
                    String street1Again = current.getStreet1();
                    Intrinsics.checkNotNull(street1Again);
                    if (ViewModelExtensionsKt.containsUnsupportedCharacters(street1Again)) {
                        viewModel.showInvalidCharactersError(22);
                    }
                }
                String currentStreet2 = current.getStreet2();
                // Streets 2 and 3 are optional and are only checked for unsupported characters,
                // under codes 23 and 24.
                if (currentStreet2 != null && ViewModelExtensionsKt.containsUnsupportedCharacters(currentStreet2)) {
                    viewModel.showInvalidCharactersError(23);
                }
                String currentStreet3 = current.getStreet3();
                if (currentStreet3 != null && ViewModelExtensionsKt.containsUnsupportedCharacters(currentStreet3)) {
                    viewModel.showInvalidCharactersError(24);
                }
                String currentCountryName = current.getCountryName();
                MutableLiveData<ResultDataWrapper<Address>> result = viewModel.result;
                if (currentCountryName == null) {
                    viewModel.showRequiredFieldError(26, R.string.address_form_country);
                } else {
                    // A changed country is only flagged when there are no saved addresses or this is the default delivery address
                    boolean noSavedAddresses = viewModel.getCheckoutState().addresses.isEmpty();
                    boolean isDefaultDelivery = viewModel.address.isDefaultDelivery();
                    String currentCountryCode = current.getCountryCode();
                    Country country = viewModel.getCheckoutState().getShippingCountry();
                    // The address's country code is compared with the checkout's shipping country.
                    // With no shipping country the comparison is against null, so any non-null
                    // code such as "AU" counts as changed.
                    boolean countryChanged = !Intrinsics.areEqual(currentCountryCode, country != null ? country.getCode() : null);
                    if ((noSavedAddresses || isDefaultDelivery) && countryChanged) {
                        // This check sets errorCode itself, so no submission follows. It posts a
                        // result carrying 31, and postValue delivers it to observers later on the
                        // main thread, unlike the setValue used for success.
                        viewModel.errorCode = 31;
                        result.postValue(new ResultDataWrapper<>(31, null, null, null, 14, null));
                    }
                }
                String currentCity = current.getCity();
                // Net effect: error 28 is shown exactly when the city is null or blank, because a
                // non-blank city always has a length above zero.
                if (currentCity != null && !StringsKt.isBlank(currentCity)) {
                    String cityAgain = current.getCity();
                    if (cityAgain == null || cityAgain.length() == 0) {
                        viewModel.showRequiredFieldError(28, R.string.address_form_city);
                    }
                } else {
                    viewModel.showRequiredFieldError(28, R.string.address_form_city);
                }
                String currentState = current.getState();
                // State is required except for SG, HK and GB. After trimming, a whitespace-only
                // state is empty, so "AU" with state "  " shows error 27, while "GB" with no state
                // passes.
                if ((currentState == null || currentState.length() == 0)
                        && !Intrinsics.areEqual(current.getCountryCode(), "SG")
                        && !Intrinsics.areEqual(current.getCountryCode(), "HK")
                        && !Intrinsics.areEqual(current.getCountryCode(), "GB")) {
                    viewModel.showRequiredFieldError(27, R.string.address_form_state_province);
                }
                String currentPostcode = current.getPostcode();
                // Postcode is required except in VN, where a blank value is replaced rather than
                // reported, so VN never produces error 29.
                if (currentPostcode == null || StringsKt.isBlank(currentPostcode)) {
                    if (!Intrinsics.areEqual(current.getCountryCode(), "VN")) {
                        viewModel.showRequiredFieldError(29, R.string.address_form_postcode);
                    } else {
                        // Blank Vietnamese postcodes are filled with a placeholder
                        current.setPostcode("00000");
                    }
                }
                String currentPhoneNumber = current.getPhoneNumber();
                if (currentPhoneNumber == null || StringsKt.isBlank(currentPhoneNumber)) {
                    viewModel.showRequiredFieldError(30, R.string.address_form_phone_number);
                }
                // Nothing is submitted unless errorCode is still 0 after every check. Without
                // submitDirectly, a success result with code 0 is set synchronously for observers
                // to act on; otherwise submitAddress(true) runs at once.
                if (viewModel.errorCode == 0) {
                    if (!viewModel.submitDirectly) {
                        result.setValue(new ResultDataWrapper<>(0, null, null, null, 14, null));
                    } else {
                        viewModel.submitAddress(true);
                    }
                }
                break;
            }
            case 3: {
                PagePickerAdapter adapter = (PagePickerAdapter) target;
                Page page = (Page) argument;
                PagePickerAdapter.LayoutClickListener layoutClickListener = adapter.layoutClickListener;
                // layoutClickListener is late-initialized. A click before the adapter sets it
                // throws instead of being ignored.
                if (layoutClickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutClickListener");
                    throw null;
                }
                layoutClickListener.onLayoutClick(page);
                break;
            }
            case 4: {
                AttributeHeadAdapter adapter = (AttributeHeadAdapter) target;
                CartProductDetail.Attribute attribute = (CartProductDetail.Attribute) argument;
                String attributeName = attribute.getAttributeName();
                // Only the attribute's name reaches the listener, not the attribute object.
                adapter.listener.onAttributeClick(attributeName);
                break;
            }
            case 5: {
                PaymentMethodListAdapter adapter = (PaymentMethodListAdapter) target;
                PaymentMethod method = (PaymentMethod) argument;
                String methodId = method.getId();
                // A payment method without an id throws NullPointerException here and never
                // reaches the listener.
                Intrinsics.checkNotNull(methodId);
                adapter.listener.onPaymentMethodSelected(methodId);
                break;
            }
            default: {
                SharedEmailsAdapter adapter = (SharedEmailsAdapter) target;
                String email = (String) argument;
                // The position is found by value. A duplicated email maps to its first index, and
                // an email no longer in the list gives -1, which is passed on unchanged.
                int index = adapter.emails.indexOf(email);
                adapter.listener.onEmailClick(index);
                break;
            }
        }
    }
}
