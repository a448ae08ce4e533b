package com.ixritra.android.module.address

import app.di.ServiceLocator
import app.ui2.PickerDialogFragment
import com.ixritra.android.data.model.State
import com.ixritra.android.page.cart.CommerceTestKit.EMAIL
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.page.checkout.CheckoutTestKit
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Address book: the server's addresses are listed; a new address, its state picked from the server's list, is saved to the server. */
@RunWith(RobolectricTestRunner::class)
class AddressJobTest {

    @Test
    fun listsTheBookAndAddsAnAddressWithAPickedState() {
        CheckoutTestKit.signInWithAddress()
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.provideAppRepository(app).userRepositoryProvider.get().sharedPreferenceManager.countryDisplayName = "Malaysia"
        val book = Robolectric.buildActivity(AddressActivity::class.java, AddressActivity.IntentFactory.createIntent(app, 0)).setup().get()
        val delivery = book.supportFragmentManager.fragments.filterIsInstance<AddressFragment>().first()
        until("the book listed") { delivery.binding.addressRecyclerView.adapter!!.itemCount == 1 }

        delivery.binding.addAddressButton.performClick()
        val intent = started(book)
        assertEquals(EditAddressActivity::class.java.name, intent.component!!.className)
        val edit = Robolectric.buildActivity(EditAddressActivity::class.java, intent).setup().get()
        until("the country's states loaded") { edit.editAddressViewModel.states.isNotEmpty() }
        edit.binding.extraContainer.performClick()
        lateinit var picker: PickerDialogFragment
        until("the state picker shown") { (book.supportFragmentManager.findFragmentByTag("States")
            ?: edit.supportFragmentManager.findFragmentByTag("States"))?.also { picker = it as PickerDialogFragment } != null }
        picker.listener!!.onItemSelected(State("Selangor", "")) // as a tap on the state's row does
        edit.binding.detailInput.setText("Bob")
        edit.binding.noteInput.setText("Tan")
        edit.binding.extraSecondInput.setText("2 Jalan Tun Razak")
        edit.binding.captionInput.setText("Shah Alam")
        edit.binding.marginInput.setText("40000")
        edit.binding.sizeInput.setText("0198765432")
        edit.binding.confirmButton.performClick()

        until("the address saved on the server") { ShopServer.state.addresses[EMAIL]!!.size == 2 }
        val saved = ShopServer.state.addresses[EMAIL]!![1]
        assertEquals(listOf("Bob", "Selangor", "Shah Alam", "MY"), listOf(saved["first_name"], saved["state"], saved["city"], saved["country_code"]))
        until("the editor closed") { edit.isFinishing }
    }
}
