/*
 * Starts the global shipping credit fetch on the IO dispatcher inside the model's viewModelScope,
 * so clearing the model cancels a fetch still running.
 */
package com.ixritra.android.page.checkout

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GlobalShippingCreditsLauncher(private val model: DefaultCheckoutViewModel) {
    operator fun invoke(storeCode: String, user: User) =
        model.viewModelScope.launch(Dispatchers.IO) {
            fetchGlobalShippingCredits(model, storeCode, user)
        }
}
