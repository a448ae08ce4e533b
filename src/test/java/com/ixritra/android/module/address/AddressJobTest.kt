/*
 * Drives the address book and address editor screens end to end under Robolectric, where
 * ShopServer.state holds what the server stores. Tests seed its address lists and preferences, tap
 * the real views, and then read ShopServer.state.addresses[EMAIL] to see what was saved. Each test
 * first calls CheckoutTestKit.signInWithAddress, which leaves one address under EMAIL; any extra
 * address or preference key has to be in place before openBook, whose listed count must then
 * match. Screens load asynchronously, so every check that waits on the server or on a picker goes
 * through until. Activities that a screen starts are built by the test from the intent that
 * started returns.
 */
package com.ixritra.android.module.address

import app.di.ServiceLocator
import app.address.AddressListAdapter
import app.ui2.PickerDialogFragment
import com.ixritra.android.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.page.cart.CommerceTestKit
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.checkout.CheckoutTestKit
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

/**
 * Address book: the server's addresses are drawn; a new address, its state picked from the server's list, is saved to the
 * server and leaves the default as it was; another address set as the default stays so; a Vietnamese state picked offers its cities from the server, and the city picked is saved; an address is edited, then deleted; a new address missing required fields is marked at each of them and not saved;
 * an address whose state the server's validation refuses shows its suggestions and is not saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AddressJobTest {

    /**
     * A getter, so each use reads the Application of the running test and not one captured
     * earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The address book of a Malaysian user, opened on its delivery addresses once [listed] of them show. */
    private fun openBook(listed: Int): Pair<AddressActivity, AddressFragment> {
        // Stored before the activity is built, so the book opens with this country already in the
        // preferences.
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.countryDisplayName = "Malaysia"
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before they are looked up.
        val book = Robolectric.buildActivity(AddressActivity::class.java, AddressActivity.IntentFactory.createIntent(app, 0)).setup().get()
        val delivery = book.supportFragmentManager.fragments.filterIsInstance<AddressFragment>().first()
        // The wait is for an exact count, so callers pass how many addresses the server holds: one
        // after sign-in, two after a seeded address.
        until("the book listed") { delivery.binding.addressRecyclerView.adapter!!.itemCount == listed }
        return book to delivery
    }

    /** Bob's Selangor address, second in Ann's book and not her default. */
    private fun addBobsAddress() {
        // Appended after the signed-in address, so it is row 1 of the book; with both default
        // flags false, the first address stays the default.
        ShopServer.state.addresses[EMAIL]!! += json("id" to "51", "first_name" to "Bob", "last_name" to "Tan", "street1" to "2 Jalan Tun Razak",
            "city" to "Shah Alam", "state" to "Selangor", "postcode" to "40000", "country_code" to "MY", "country_name" to "Malaysia",
            "telephone_number" to "0198765432", "is_default_shipping" to false, "is_default_billing" to false, "user_id" to "7")
    }

    /** The address book's row at [position], as drawn. */
    private fun row(delivery: AddressFragment, position: Int) =
        CommerceTestKit.row<AddressListAdapter.AddressViewHolder>(delivery.binding.addressRecyclerView, position).binding

    /** Taps the row of [name] that [picker] drew. */
    private fun pick(picker: PickerDialogFragment, name: String) {
        val list = picker.dialog!!.findViewById<RecyclerView>(R.id.pickerRecyclerView)
        // indexOfFirst gives -1 when no entry has that name, so the name must match the picker's
        // list exactly.
        val position = picker.list.indexOfFirst { it.name == name }
        // The list is scrolled first so the row at that position is laid out before it is fetched
        // and clicked.
        list.scrollToPosition(position)
        CommerceTestKit.row<RecyclerView.ViewHolder>(list, position).itemView.performClick()
    }

    /** The picker that [edit] shows under [tag], if any. */
    private fun picker(edit: EditAddressActivity, tag: String) = edit.supportFragmentManager.findFragmentByTag(tag) as PickerDialogFragment?

    /** Ann's address book's new address form, with [country] picked on its drawn country picker. */
    private fun newAddressIn(country: String): EditAddressActivity {
        val (book, delivery) = openBook(listed = 1)
        delivery.binding.addAddressButton.performClick()
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, started(book)).setup().get()
        edit.binding.detailContainer.performClick()
        // Both conditions are needed because pick reads picker.dialog with !!, and the dialog is
        // null until the fragment has shown it.
        until("the country picker shown") { picker(edit, "Countries")?.isAdded == true && picker(edit, "Countries")!!.dialog != null }
        pick(picker(edit, "Countries")!!, country)
        return edit
    }

    @Test
    fun listsTheBookAndAddsAnAddressWithAPickedState() {
        CheckoutTestKit.signInWithAddress()
        val (book, delivery) = openBook(listed = 1)
        // The seeded address's name is drawn in the first row.
        assertEquals("Ann Lee", (row(delivery, 0).nameText as TextView).text.toString())
        AccountTestKit.draw(book, "address-book")

        delivery.binding.addAddressButton.performClick()
        // The add button starts the editor through an intent, which is checked and then used to
        // build the editor.
        val intent = started(book)
        assertEquals(EditAddressActivity::class.java.name, intent.component!!.className)
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, intent).setup().get()
        // The state picker draws from these states, so they must be loaded before its row is
        // tapped.
        until("the country's states loaded") { edit.editAddressViewModel.states.isNotEmpty() }
        edit.binding.extraContainer.performClick()
        lateinit var picker: PickerDialogFragment
        // The picker may be added to either activity's fragment manager, so both are searched.
        until("the state picker shown") { (book.supportFragmentManager.findFragmentByTag("States")
            ?: edit.supportFragmentManager.findFragmentByTag("States"))?.also { picker = it as PickerDialogFragment } != null }
        pick(picker, "Selangor")
        AccountTestKit.draw(edit, "address-edit")
        edit.binding.detailInput.setText("Bob")
        edit.binding.noteInput.setText("Tan")
        edit.binding.extraSecondInput.setText("2 Jalan Tun Razak")
        edit.binding.captionInput.setText("Shah Alam")
        edit.binding.marginInput.setText("40000")
        edit.binding.sizeInput.setText("0198765432")
        edit.binding.confirmButton.performClick()

        // The new address becomes the second entry on the server, after the existing one.
        until("the address saved on the server") { ShopServer.state.addresses[EMAIL]!!.size == 2 }
        val saved = ShopServer.state.addresses[EMAIL]!![1]
        assertEquals(listOf("Bob", "Selangor", "Shah Alam", "MY"), listOf(saved["first_name"], saved["state"], saved["city"], saved["country_code"]))
        assertEquals("Ann's address stays the default", listOf(true, false), ShopServer.state.addresses[EMAIL]!!.map { it["is_default_shipping"] })
        // The editor finishes after the save.
        until("the editor closed") { edit.isFinishing }
    }

    @Test
    fun aVietnameseStatePickedOffersItsCitiesAndThePickedCityIsSaved() {
        CheckoutTestKit.signInWithAddress()
        val edit = newAddressIn("Vietnam")
        // The state list arrives after the country is picked, so the wait is for a shown dialog
        // whose list already holds the wanted state.
        until("the country's states offered") { picker(edit, "States")?.takeIf { it.dialog != null }?.list?.any { it.name == "Ho Chi Minh" } == true }
        pick(picker(edit, "States")!!, "Ho Chi Minh")

        // Picking a state opens a cities picker, filled from the server for that state.
        until("the state's cities offered") { picker(edit, "Cities")?.dialog != null }
        val cities = picker(edit, "Cities")!!
        // The picker lists exactly these two cities, in this order.
        assertEquals(listOf("District 1", "Thu Duc"), cities.list.map { it.name })
        pick(cities, "Thu Duc")
        // The picked city is written to errorLabel, so this address gets its city without typing,
        // unlike the Malaysian one.
        assertEquals("Thu Duc", edit.binding.errorLabel.text.toString())
        edit.binding.detailInput.setText("Lan")
        edit.binding.noteInput.setText("Nguyen")
        edit.binding.extraSecondInput.setText("12 Nguyen Van Bao")
        edit.binding.marginInput.setText("700000")
        edit.binding.sizeInput.setText("0901234567")
        edit.binding.confirmButton.performClick()

        until("the address saved on the server") { ShopServer.state.addresses[EMAIL]!!.size == 2 }
        val saved = ShopServer.state.addresses[EMAIL]!![1]
        assertEquals(listOf("VN", "Ho Chi Minh", "Thu Duc"), listOf(saved["country_code"], saved["state"], saved["city"]))
    }

    @Test
    fun anAddressInACountryWithoutPostcodesIsSavedWithThePlaceholderPostcode() {
        CheckoutTestKit.signInWithAddress()
        // the app config read at the app's start shows no postcode field for Singapore
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.preferences.edit()
            .putString("key_address_input_fields", """{"countries":[{"country_code":"SG","show_postal_code_input":false}]}""").apply()
        val edit = newAddressIn("Singapore")
        assertEquals(View.GONE, edit.binding.marginLayout.visibility) // no postcode to type
        edit.binding.detailInput.setText("Mei")
        edit.binding.noteInput.setText("Lim")
        edit.binding.extraSecondInput.setText("1 Orchard Road")
        edit.binding.captionInput.setText("Singapore")
        edit.binding.sizeInput.setText("91234567")
        edit.binding.confirmButton.performClick()

        until("the address saved on the server") { ShopServer.state.addresses[EMAIL]!!.size == 2 }
        // No postcode was typed, yet the server receives "00000" with the address.
        assertEquals(listOf("SG", "00000"), ShopServer.state.addresses[EMAIL]!![1].let { listOf(it["country_code"], it["postcode"]) })
    }

    @Test
    fun editsAnAddressThenDeletesIt() {
        CheckoutTestKit.signInWithAddress()
        addBobsAddress()
        // Two addresses are listed: the signed-in one, and the seeded one at row 1.
        val (book, delivery) = openBook(listed = 2)
        // Each call opens a new editor on row 1, built from the intent that its edit button
        // started.
        fun edit(): EditAddressActivity {
            row(delivery, 1).editButton.performClick()
            val intent = started(book)
            assertEquals(EditAddressActivity::class.java.name, intent.component!!.className)
            return Robolectric.buildActivity(EditAddressActivity::class.java, intent).setup().get()
        }

        val editor = edit()
        assertEquals("Bob", editor.binding.detailInput.text.toString())
        editor.binding.detailInput.setText("Bobby")
        editor.binding.confirmButton.performClick()
        until("the change saved on the server") { ShopServer.state.addresses[EMAIL]!![1]["first_name"] == "Bobby" }
        // The id and the state are unchanged, so the edit updated the existing entry instead of
        // adding another.
        assertEquals(listOf("51", "Selangor"), listOf(ShopServer.state.addresses[EMAIL]!![1]["id"], ShopServer.state.addresses[EMAIL]!![1]["state"]))
        until("the editor closed") { editor.isFinishing }

        val again = edit()
        // The delete item is passed straight to the options handler, as if it had been picked from
        // the menu.
        again.onOptionsItemSelected(RoboMenuItem(R.id.delete_address))
        // Only the first address, id 50, remains.
        until("the address deleted on the server") { ShopServer.state.addresses[EMAIL]!!.map { it["id"] } == listOf("50") }
        until("the editor closed") { again.isFinishing }
    }

    @Test
    fun anotherAddressSetAsTheDefaultSticks() {
        CheckoutTestKit.signInWithAddress()
        addBobsAddress()
        val (book, delivery) = openBook(listed = 2)
        // Tapping the row body, not its edit button, leads to the default question that is
        // confirmed next.
        row(delivery, 1).root.performClick()
        CommerceTestKit.tapOkay(book) // "Set this as default address?" Yes
        // The two flags swap on the server itself, not only on screen.
        until("Bob's address the default on the server") { ShopServer.state.addresses[EMAIL]!!.map { it["is_default_shipping"] } == listOf(false, true) }
        // The book then moves its selection mark from row 0 to row 1.
        until("the book marks Bob's address") { row(delivery, 1).selectionImage.visibility == View.VISIBLE && row(delivery, 0).selectionImage.visibility != View.VISIBLE }
    }

    @Test
    fun newAddressMissingRequiredFieldsIsMarkedAtEachAndNotSaved() {
        CheckoutTestKit.signInWithAddress()
        val (book, delivery) = openBook(listed = 1)
        delivery.binding.addAddressButton.performClick()
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, started(book)).setup().get()
        until("the country's states loaded") { edit.editAddressViewModel.states.isNotEmpty() }
        edit.binding.noteInput.setText("Tan")
        edit.binding.extraSecondInput.setText("2 Jalan Tun Razak")
        edit.binding.captionInput.setText("Shah Alam")
        edit.binding.marginInput.setText("40000")
        edit.binding.confirmButton.performClick() // first name, state and phone number left empty

        val required = app.getString(R.string.error_form_required)
        // The test waits for the phone number's error; once it shows, the other marks are checked
        // directly.
        until("the phone number marked") { edit.binding.sizeLayout.error == required }
        assertEquals(required, edit.binding.detailLayout.error)
        // A missing state shows as this label, not as a layout error.
        assertEquals(View.VISIBLE, edit.binding.extraHintLabel.visibility)
        // The last name was filled, so its field carries no error.
        assertEquals(null, edit.binding.noteLayout.error)
        // Still only the signed-in address: nothing was saved.
        assertEquals(1, ShopServer.state.addresses[EMAIL]!!.size)
        // The editor stays open so the fields can be corrected.
        assertFalse(edit.isFinishing)
    }

    @Test
    fun addressWithAStateTheServerRefusesShowsItsSuggestionsAndIsNotSaved() {
        CheckoutTestKit.signInWithAddress()
        // A Johor address at row 1, which is the one the editor opens.
        ShopServer.state.addresses[EMAIL]!! += json("id" to "52", "first_name" to "Bob", "last_name" to "Tan", "street1" to "3 Jalan Wong Ah Fook",
            "city" to "Johor Bahru", "state" to "Johor", "postcode" to "80000", "country_code" to "MY", "country_name" to "Malaysia",
            "telephone_number" to "0198765432", "is_default_shipping" to false, "is_default_billing" to false, "user_id" to "7")
        // the app config read at the app's start has Malaysian states checked by the server
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.preferences.edit()
            .putString("key_address_validation_rule", """{"state":{"error":["MY"],"warning":[]}}""").apply()
        val (book, delivery) = openBook(listed = 2)
        row(delivery, 1).editButton.performClick()
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, started(book)).setup().get()
        // Opening the editor already brings the server's suggestions into sizeLabel, built from
        // the stored city and postcode.
        until("the server's states suggested on opening") { "Selangor, Johor Bahru, 80000" in edit.binding.sizeLabel.text.toString() }

        edit.binding.captionInput.setText("Skudai")
        edit.binding.confirmButton.performClick()
        // Confirming with a new city fetches the suggestions again, now with Skudai.
        until("the suggestions for the new city") { "Selangor, Skudai, 80000" in edit.binding.sizeLabel.text.toString() }
        // The server's copy still has the old city, so the refused address was not saved.
        assertEquals("Johor Bahru", ShopServer.state.addresses[EMAIL]!!.single { it["id"] == "52" }["city"])
        assertFalse(edit.isFinishing)
    }
}
