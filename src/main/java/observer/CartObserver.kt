/*
 * Observes the cart's result and maps each ResultState to one effect on the shared effects
 * LiveData. Loading gives a progress dialog titled from resources, Success gives navigation to the
 * cart with the voucher, and Failure gives a generic error dialog with the failure's message.
 */
package observer

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.data.repository.CartRepository
import com.ixritra.android.page.pcp.ProductConfigurationViewModel
import com.ixritra.android.page.pcp.ProductConfigurationViewModel.Effect

/** Turns the cart's answer to a configured product's add into the configuration page's effects. */
class CartObserver(
    private val viewModel: ProductConfigurationViewModel,
    private val effects: MediatorLiveData<Effect>
) : Observer<CartRepository.ResultState?> {
    override fun onChanged(value: CartRepository.ResultState?) {
        // This sets value rather than posting it, so it relies on LiveData calling onChanged on
        // the main thread.
        effects.value = when (value) {
            CartRepository.ResultState.Loading ->
                Effect.ShowProgressDialog(viewModel.getApplication<android.app.Application>().getString(R.string.dialog_title_loading))
            is CartRepository.ResultState.Success -> Effect.NavigateToCart(value.cartVoucher)
            is CartRepository.ResultState.Failure -> Effect.ShowGenericErrorDialog(value.message)
            // A null state returns before the assignment, so effects keeps its last value.
            null -> return
        }
    }
}
