/*
 * Drives the screen that adds a new address or edits an existing one, keeping the form in step
 * with an Address held by EditAddressViewModel. onCreate picks that address from saved state, the
 * intent, or the default country, then registers the LiveData observers before initContent shapes
 * the form for the country and fills it in. Country, state and city pickers disable their row and
 * ask the view model for a list; the lookupState observer re-enables the row and opens a
 * PickerDialogFragment, whose listener writes the choice back into the address. Confirm copies
 * typed fields into the address and validates it, and onSaveResult either saves or marks the
 * failing field.
 */
package com.ixritra.android.module.address

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.address.AddressListEvent
import app.address.CityPickerFocusListener
import app.address.CaptionClearErrorTextWatcher
import app.address.CityNotice
import app.address.PostcodeNotice
import app.address.StateNotice
import app.address.ClearErrorTextWatcher
import app.address.CountryPickerFocusListener
import app.address.LookupState
import app.address.ExtraClearErrorTextWatcher
import app.address.MarginClearErrorTextWatcher
import app.address.StatePickerFocusListener
import app.address.ViewEffect
import app.databinding.EditorBaseBinding
import app.support.setBoldSuffix
import app.support.setMaxLength
import app.support.setVisible
import app.ui2.PickerDialogFragment
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.Address
import com.ixritra.android.data.model.Country
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.data.model.ResultDataWrapper
import com.ixritra.android.shared.DebounceClickListener

class EditAddressActivity : BaseActivity() {

	/**
	 * Switching country resets everything that depends on it: state and city labels and inputs are
	 * emptied and address.state is nulled. updatePostcodeVisibility is then called with hasChange
	 * true, so any old postcode is dropped.
	 */
	val countryPickerListener = object : PickerDialogFragment.OnItemSelectedListener {
		override fun onItemSelected(item: PickerItem) {
			hideStateError()
			hideCityError()
			val country = item as Country
			binding.detailTitleLabel.text = country.name
			binding.extraStatusLabel.text = ""
			binding.errorLabel.text = ""
			binding.captionInput.text?.clear()
			binding.extraInput.setText("", TextView.BufferType.EDITABLE)
			val address = editAddressViewModel.address
			address.countryCode = country.code
			address.countryName = country.name
			address.state = null // clear state for new country selected
			binding.extraInput.hint = ""
			binding.captionInput.hint = ""
			// Runs before updatePostcodeVisibility; for any country but GB it also starts a state
			// fetch for the new country.
			updateFieldsForCountry(country.code)
			updatePostcodeVisibility(country.code, true)
		}
	}
	/**
	 * Focus moves to the city input before the old city is cleared, so the city watcher runs with
	 * the field focused. For VN, fetchCities feeds CityListSuccess, which opens the city picker
	 * straight after a state is chosen.
	 */
	val statePickerListener = object : PickerDialogFragment.OnItemSelectedListener {
		override fun onItemSelected(item: PickerItem) {
			binding.extraStatusLabel.text = item.name
			editAddressViewModel.address.state = item.name

			// city focus
			binding.captionInput.requestFocus()
			hideStateError()
			binding.errorLabel.text = ""
			binding.captionInput.text?.clear()
			binding.captionInput.hint = ""
			// clear city when state changed
			editAddressViewModel.address.city = ""
			// query cities for Vietnam
			editAddressViewModel.address.countryCode?.let { countryCode ->
				if (countryCode == "VN") {
					editAddressViewModel.fetchCities()
				}
			}
		}
	}
	/**
	 * In the VN layout errorLabel shows the picked city inside progressContainer, and address.city
	 * takes the same name.
	 */
	val cityPickerListener = object : PickerDialogFragment.OnItemSelectedListener {
		override fun onItemSelected(item: PickerItem) {
			hideCityError()
			binding.errorLabel.text = item.name
			editAddressViewModel.address.city = item.name
			// Postcode focus
			binding.marginInput.requestFocus()
		}
	}

	lateinit var editAddressViewModel: EditAddressViewModel
	lateinit var binding: EditorBaseBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		enableHomeButton()
		// data
		editAddressViewModel = ViewModelProvider(this)[EditAddressViewModel::class.java]
		// isFirstLoad is read later by onSaveResult, which makes the saved address the default for
		// both billing and delivery.
		editAddressViewModel.isFirstLoad = intent.getBooleanExtra("extra_is_address_list_empty", false)
		val addressTmp = intent.getSerializableExtra("extra_address")
		val address = addressTmp as? Address
		val addressParcel =
			savedInstanceState?.let { it.getSerializable("key_parcel_address") as Address }
		// Saved instance state wins over the intent in both branches, so a restored screen keeps
		// its unsaved edits. A new address with no saved state starts from the repository's
		// default country, which may be null and leave countryCode null.
		if (address == null) {
			setActionBarTitle(getString(R.string.address_book_add_new))
			if (addressParcel != null) {
				editAddressViewModel.address = addressParcel
			} else {
				val country = editAddressViewModel.addressRepository.getDefaultCountry()
				editAddressViewModel.address.countryCode = country?.code
				editAddressViewModel.address.countryName = country?.name
			}
		} else {
			setActionBarTitle(getString(R.string.address_book_edit))
			if (addressParcel != null) {
				editAddressViewModel.address = addressParcel
			} else {
				editAddressViewModel.address = address
				// Only a freshly opened edit schedules validation; a restored edit skips it
				// because the saved address is used instead.
				editAddressViewModel.scheduleAddressValidation(false)
			}
		}
		// data binding
		binding = EditorBaseBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// 36 is the data-binding variable id of the view model
		binding.setVariable(36, editAddressViewModel)
		// Observers are registered before initContent, which can trigger fetchStates through
		// updateFieldsForCountry.
		subscribeData()
		initContent(savedInstanceState)
	}

	override fun subscribeData() {
		// Each success branch undoes what the matching click handler did (row disabled, icon
		// hidden, progress shown) and opens the picker with the current value as the selected
		// entry.
		editAddressViewModel.lookupState.observe(this) { state ->
			when (state) {
				is LookupState.CountryListState.CountryListSuccess -> {
					binding.detailContainer.isEnabled = true
					binding.detailProgressBar.hide()
					binding.nameIcon.visibility = View.VISIBLE
					showPickerDialog(state.countryList, countryPickerListener, editAddressViewModel.address.countryName ?: "", "Countries", getString(R.string.popup_country_title))
				}
				is LookupState.StateListState.StateListSuccess -> {
					binding.extraContainer.isEnabled = true
					binding.extraProgressBar.hide()
					binding.helpIcon.visibility = View.VISIBLE
					showPickerDialog(state.stateList, statePickerListener, editAddressViewModel.address.state ?: "", "States", getString(R.string.popup_state_title))
				}
				is LookupState.CityListState.CityListSuccess -> {
					binding.progressContainer.isEnabled = true
					binding.progressBar.hide()
					binding.coverImage.visibility = View.VISIBLE
					showPickerDialog(state.cityList, cityPickerListener, editAddressViewModel.address.city ?: "", "Cities", getString(R.string.popup_city_title))
				}
				// The server's validation found a field wrong: its notice lists the suggestions.
				is StateNotice -> showNotice(state.notice)
				is CityNotice -> showNotice(state.notice)
				is PostcodeNotice -> showNotice(state.notice)
				else -> {}
			}
		}
		editAddressViewModel.stateItems.observe(this) { effect ->
			// Close ends the progress dialog; Exit closes the screen after a save or delete, and an
			// error shows its message.
			when (effect) {
				is ViewEffect.Close -> dismissDialogIfShowing()
				is ViewEffect.Exit -> onBackPressed()
				is ViewEffect.ShowError -> showAppDialog(null, effect.errorMessage, okayButtonText = getString(R.string.dialog_ok_got_it))
				is ViewEffect.ShowProgressDialog -> showProgressDialog(null, effect.message)
			}
		}
		editAddressViewModel.addressResult.observe(this) { onSaveResult(it) }
	}

	/**
	 * Order matters: updateFieldsForCountry runs before the address is shown, because the display
	 * code below uses the visibility of extraContainer and progressContainer to choose between
	 * label and text input.
	 */
	override fun initContent(savedInstanceState: Bundle?) {
		// clear the error of a field while it is edited
		binding.detailInput.addTextChangedListener(ClearErrorTextWatcher(binding.detailLayout))
		binding.noteInput.addTextChangedListener(ClearErrorTextWatcher(binding.noteLayout))
		binding.nameInput.addTextChangedListener(ClearErrorTextWatcher(binding.nameLayout))
		binding.extraSecondInput.addTextChangedListener(ClearErrorTextWatcher(binding.extraSecondLayout))
		binding.thirdInput.addTextChangedListener(ClearErrorTextWatcher(binding.thirdLayout))
		binding.fourthInput.addTextChangedListener(ClearErrorTextWatcher(binding.fourthLayout))
		binding.extraInput.addTextChangedListener(ExtraClearErrorTextWatcher(this))
		binding.captionInput.addTextChangedListener(CaptionClearErrorTextWatcher(this))
		binding.marginInput.addTextChangedListener(MarginClearErrorTextWatcher(this))
		binding.sizeInput.addTextChangedListener(ClearErrorTextWatcher(binding.sizeLayout))

		// limit the length of the input fields
		binding.detailInput.setMaxLength(30)
		binding.noteInput.setMaxLength(30)
		binding.extraInput.setMaxLength(30)
		binding.captionInput.setMaxLength(30)
		binding.marginInput.setMaxLength(10)
		binding.sizeInput.setMaxLength(15)

		val address = editAddressViewModel.address

		binding.nameLabel.setBoldSuffix(R.string.address_form_company)
		binding.titleLabel.setBoldSuffix(R.string.address_form_abn)
		binding.thirdLabel.setBoldSuffix(R.string.address_form_street_2)
		binding.fourthLabel.setBoldSuffix(R.string.address_form_street_3)

		address.countryCode?.let {
			// Raised only on this initial setup, before updateFieldsForCountry calls fetchStates;
			// the country picker path leaves the flag as it is.
			editAddressViewModel.skipStateUpdate = true
			updateFieldsForCountry(it)
			// hasChange false keeps the postcode already stored in the address when the form is
			// built.
			updatePostcodeVisibility(it, false)
		}

		// add event handlers
		binding.detailContainer.apply {
			onFocusChangeListener = CountryPickerFocusListener(binding.detailContainer)
			// Each row disables itself until its list arrives, and the success branch in
			// subscribeData re-enables it.
			setOnClickListener(object : DebounceClickListener(0) {
				override fun onDebouncedClick(view: View) {
					editAddressViewModel.fetchCountries()
					binding.subtitleLabel.visibility = View.INVISIBLE
					setLayoutError(binding.detailContainer, false)
					binding.nameIcon.visibility = View.GONE
					binding.detailProgressBar.show()
					binding.detailContainer.isEnabled = false
				}
			})
		}
		binding.extraContainer.apply {
			onFocusChangeListener = StatePickerFocusListener(binding.extraContainer)
			setOnClickListener(object : DebounceClickListener(0) {
				override fun onDebouncedClick(view: View) {
					hideStateError()
					// With no country code the state list cannot be fetched, so the click only
					// moves focus to the country row.
					editAddressViewModel.address.countryCode?.let { countryCode ->
						editAddressViewModel.fetchStates(countryCode)
						binding.helpIcon.visibility = View.GONE
						binding.extraProgressBar.show()
						binding.extraContainer.isEnabled = false
					}
						?: run {
							// no country selected, focus on the country picker
							binding.detailContainer.requestFocus()
						}
				}
			})
		}
		binding.progressContainer.apply {
			onFocusChangeListener = CityPickerFocusListener(binding.progressContainer)
			setOnClickListener(object : DebounceClickListener(0) {
				override fun onDebouncedClick(view: View) {
					hideCityError()
					editAddressViewModel.fetchCities()
					binding.coverImage.visibility = View.GONE
					binding.progressBar.show()
					binding.progressContainer.isEnabled = false
				}
			})
		}

		// display the address
		binding.detailInput.setText(address.firstName)
		binding.noteInput.setText(address.lastName)
		binding.detailTitleLabel.text = address.countryName
		binding.nameInput.setText(address.company)
		binding.titleInput.setText(address.abn)
		binding.extraSecondInput.setText(address.street1)
		binding.thirdInput.setText(address.street2)
		binding.fourthInput.setText(address.street3)
		// A state or city shown through a picker goes to a label; otherwise it goes into the
		// free-text input.
		if (binding.extraContainer.visibility == View.VISIBLE) {
			binding.extraStatusLabel.text = address.state
		}
		else {
			binding.extraInput.setText(address.state)
		}

		if (binding.progressContainer.visibility == View.VISIBLE) {
			binding.errorLabel.text = address.city
		}
		else {
			binding.captionInput.setText(address.city)
		}
		binding.marginInput.setText(address.postcode)
		binding.sizeInput.setText(address.phoneNumber)

		// readForm must run first so validation sees the typed values; the outcome arrives through
		// addressResult in onSaveResult.
		binding.confirmButton.setOnClickListener { readForm(address); editAddressViewModel.validateAddress(address) }
	}

	/** Takes the typed fields into the address; a picked state or city is set by its picker. */
	private fun readForm(address: Address) {
		address.firstName = binding.detailInput.text?.toString()
		address.lastName = binding.noteInput.text?.toString()
		address.company = binding.nameInput.text?.toString()
		address.abn = binding.titleInput.text?.toString()
		address.street1 = binding.extraSecondInput.text?.toString()
		address.street2 = binding.thirdInput.text?.toString()
		address.street3 = binding.fourthInput.text?.toString()
		if (binding.extraContainer.visibility != View.VISIBLE) address.state = binding.extraInput.text?.toString()
		if (binding.progressContainer.visibility != View.VISIBLE) address.city = binding.captionInput.text?.toString()
		if (binding.marginLayout.visibility == View.VISIBLE) address.postcode = binding.marginInput.text?.toString()
		address.phoneNumber = binding.sizeInput.text?.toString()
	}

	/**
	 * extraHintLabel is made INVISIBLE rather than GONE, so its space stays reserved for the next
	 * error.
	 */
	fun hideStateError() {
		binding.extraHintLabel.visibility = View.INVISIBLE
		setLayoutError(binding.extraContainer, false)
	}

	fun hideCityError() {
		binding.hintLabel.visibility = View.INVISIBLE
		setLayoutError(binding.progressContainer, false)
	}

	/**
	 * Returning false keeps the delete menu from being shown for an address with no id (not yet
	 * saved) and for one that is the default billing or delivery address.
	 */
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_edit_address, menu)

		val addressId = editAddressViewModel.address.id
		return addressId != null && !editAddressViewModel.address.isDefaultBilling && !editAddressViewModel.address.isDefaultDelivery
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId
		if (id == R.id.delete_address) {
			// The progress dialog stays up until a ViewEffect from the view model closes it or
			// leaves the screen.
			showProgressDialog(null, getString(R.string.address_book_deleting_progress))
			editAddressViewModel.deleteAddress()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onResume() {
		super.onResume()
		editAddressViewModel.onViewAction(AddressListEvent.EmptyEvent)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Read back in onCreate under the same key, where it takes priority over the intent's
		// address.
		outState.putSerializable("key_parcel_address", editAddressViewModel.address)
	}

	/**
	 * A country missing from addressInputFieldsCountriesLazy counts as one that shows the postcode
	 * field. With hasChange false, as from initContent, the stored postcode is kept; with true, as
	 * from the country picker, it is emptied.
	 */
	fun updatePostcodeVisibility(countryCode: String, hasChange: Boolean) {
		val country = editAddressViewModel.addressInputFieldsCountriesLazy.value.firstOrNull { it.countryCode == countryCode }
		if (country != null && !country.showPostalCodeInput) {
			// placeholder postcode for countries without postal codes
			editAddressViewModel.address.postcode = "00000"
			binding.marginLayout.setVisible(false)
			binding.marginLabel.setVisible(false)
		}
		else {
			if (hasChange) {
				// clear postcode
				editAddressViewModel.address.postcode = ""
				binding.marginInput.setText("")
			}
			binding.marginLabel.setVisible(true)
			binding.marginLayout.setVisible(true)
		}
	}

	/**
	 * A null result or an unlisted state matches no branch and does nothing. Most error branches
	 * scroll to the field's label and set an error on its layout; phone number (30) sets the error
	 * without scrolling.
	 */
	private fun onSaveResult(result: ResultDataWrapper<Address>?) {
		when (result?.state) {
			// input is valid, save it
			0 -> {
				showProgressDialog(null, getString(R.string.address_book_saving_progress))
				// The first address saved from an empty list becomes the default billing and
				// delivery address.
				if (editAddressViewModel.isFirstLoad) {
					editAddressViewModel.address.isDefaultBilling = true
					editAddressViewModel.address.isDefaultDelivery = true
				}
				editAddressViewModel.saveAddress()
			}
			// first name
			20 -> {
				binding.formScroll.smoothScrollTo(0, binding.detailHintLabel.top)
				binding.detailLayout.error = result?.errorMessage
			}
			// last name
			21 -> {
				binding.formScroll.smoothScrollTo(0, binding.noteLabel.top)
				binding.noteLayout.error = result?.errorMessage
			}
			// company
			33 -> {
				binding.formScroll.smoothScrollTo(0, binding.nameLabel.top)
				binding.nameLayout.error = result?.errorMessage
			}
			// street 1
			22 -> {
				binding.formScroll.smoothScrollTo(0, binding.extraSecondLabel.top)
				binding.extraSecondLayout.error = result?.errorMessage
			}
			// street 2
			23 -> {
				binding.formScroll.smoothScrollTo(0, binding.thirdLabel.top)
				binding.thirdLayout.error = result?.errorMessage
			}
			// street 3
			24 -> {
				binding.formScroll.smoothScrollTo(0, binding.fourthLabel.top)
				binding.fourthLayout.error = result?.errorMessage
			}
			// country
			26 -> {
				binding.formScroll.smoothScrollTo(0, binding.detailLabel.top)
				binding.subtitleLabel.text = result?.errorMessage
				binding.subtitleLabel.visibility = View.VISIBLE
				setLayoutError(binding.detailContainer, true)
			}
			// state
			27 -> {
				binding.formScroll.smoothScrollTo(0, binding.extraButtonRow.top)
				binding.extraHintLabel.text = result?.errorMessage
				binding.extraHintLabel.visibility = View.VISIBLE
				setLayoutError(binding.extraContainer, true)
			}
			// city
			28 -> {
				binding.formScroll.smoothScrollTo(0, binding.captionLabel.top)
				// For VN the city is a picker row with no TextInputLayout, so the error is shown
				// as row background plus hintLabel; with no country code nothing but the scroll
				// happens.
				when (editAddressViewModel.address.countryCode) {
					null -> {}
					"VN" -> {
						setLayoutError(binding.progressContainer, true)
						binding.hintLabel.text = result?.errorMessage
						binding.hintLabel.visibility = View.VISIBLE
					}
					else -> {
						binding.captionLayout.error = result?.errorMessage
					}
				}
			}
			// postcode
			29 -> {
				binding.formScroll.smoothScrollTo(0, binding.marginLabel.top)
				binding.marginLayout.error = result?.errorMessage
			}
			// phone number
			30 -> {
				binding.sizeLayout.error = result?.errorMessage
			}
			// country not allowed for a default new address
			31 -> {
				// The message is built from the default country's name, which comes from the
				// repository.
				val message = String.format(getString(R.string.address_book_error_country_default_new_address), editAddressViewModel.addressRepository.getDefaultCountry()?.name)
				showAppDialog(getString(R.string.address_book_default_delivery_address), message, okayButtonText = getString(R.string.dialog_ok_got_it), cancelable = false)
				setLayoutError(binding.detailContainer, true)
			}
		}
	}

	/**
	 * Sets up the state row, the AU-only section, labels and city input style for a country code.
	 * For example, "GB" hides the state row and fetches nothing, while "VN" fetches states, shows
	 * the city picker and gives the postcode label a bold suffix.
	 */
	fun updateFieldsForCountry(countryCode: String) {
		if ("GB" == countryCode) {
			binding.extraButtonRow.visibility = View.GONE
		}
		else {
			binding.extraButtonRow.visibility = View.VISIBLE
			// fetch the states of the country
			editAddressViewModel.fetchStates(countryCode)
		}

		if ("AU" == countryCode) {
			binding.contentLayout.visibility = View.VISIBLE
		}
		else {
			binding.contentLayout.visibility = View.GONE
			// Outside AU the field in contentLayout is hidden and emptied, so readForm stores an
			// empty abn.
			binding.titleInput.setText("", TextView.BufferType.EDITABLE)
		}

		if ("VN" == countryCode) {
			binding.extraLabel.setTypeface(null, Typeface.BOLD)
			binding.extraLabel.text = getString(R.string.address_form_city_province_compulsory)
		}
		else if ("GB" == countryCode || "HK" == countryCode || "SG" == countryCode) {
			binding.extraLabel.setTypeface(null, Typeface.NORMAL)
			binding.extraLabel.setBoldSuffix(R.string.address_form_state)
		}
		else {
			binding.extraLabel.setTypeface(null, Typeface.BOLD)
			binding.extraLabel.text = getString(R.string.address_form_state_province)
		}
		if ("VN" == countryCode) {
			showCityPicker()
			// The VN city picker stays disabled until a state is stored, since cities are fetched
			// after a state is chosen.
			binding.progressContainer.isEnabled = !editAddressViewModel.address.state.isNullOrEmpty()
			binding.captionLabel.text = getString(R.string.address_form_district)
			binding.marginLabel.setBoldSuffix(R.string.address_form_postcode)
		}
		else {
			showCityTextInput()
			binding.captionInput.hint = ""
			binding.captionLabel.text = getString(R.string.address_form_city)
			// The postcode string is formatted with an empty argument, then a bold span covering
			// its whole length is applied.
			binding.marginLabel.text = getString(R.string.address_form_postcode, "")
			binding.marginLabel.text = SpannableStringBuilder(binding.marginLabel.text).apply {
				setSpan(StyleSpan(Typeface.BOLD), 0, binding.marginLabel.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}
	}

	/**
	 * Validation notices from the lookupState observer go to sizeLabel, which is made visible
	 * here.
	 */
	fun showNotice(notice: SpannableStringBuilder) {
		binding.sizeLabel.text = notice
		binding.sizeLabel.setVisible(true)
	}

	/**
	 * Switches to free-text city entry; hintLabel is GONE because its errors belong to the picker.
	 */
	fun showCityTextInput() {
		binding.progressContainer.visibility = View.GONE
		binding.hintLabel.visibility = View.GONE
		binding.captionLayout.visibility = View.VISIBLE
	}

	/**
	 * hintLabel stays INVISIBLE here so the picker layout keeps space for a city error.
	 */
	fun showCityPicker() {
		binding.progressContainer.visibility = View.VISIBLE
		binding.hintLabel.visibility = View.INVISIBLE
		binding.captionLayout.visibility = View.GONE
	}

	/**
	 * The tag separates the three pickers in the fragment manager; items are copied into an
	 * ArrayList for newInstance.
	 */
	fun showPickerDialog(items: List<PickerItem>, listener: PickerDialogFragment.OnItemSelectedListener, selected: String, tag: String, title: String) {
		hideKeyboard()
		val dialogFragment = PickerDialogFragment.Factory.newInstance(ArrayList<PickerItem>(items), title, selected)
		dialogFragment.listener = listener
		dialogFragment.show(supportFragmentManager, tag)
	}

	/**
	 * Marks a picker row as in error or not by swapping its background drawable; the rows have no
	 * TextInputLayout error.
	 */
	fun setLayoutError(layout: RelativeLayout, hasError: Boolean) {
		layout.background = if (hasError) ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext_error) else ContextCompat.getDrawable(this, R.drawable.bg_textinput_edittext)
	}
}
