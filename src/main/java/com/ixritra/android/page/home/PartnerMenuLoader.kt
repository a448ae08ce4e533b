/*
 * Fetches the current store's partners on the IO dispatcher, stores them in the partner repository
 * and posts a PartnersState to alertEvents through the main looper. Loading is posted only once
 * the fetch has returned, then followed by Loaded with at most ten partners, or Error for a
 * failure, a Loading result, a null list or when no partners are available.
 */
package com.ixritra.android.page.home

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import app.main.observers.PartnersState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Throws(Throwable::class)
internal suspend fun loadPartnerMenu(viewModel: HomePageViewModel) {
    // The partners are the current store's.
    val groupId = viewModel.userRepository.sharedPreferenceManager.store ?: return
    val result = withContext(Dispatchers.IO) {
        fetchPartners(viewModel, groupId)
    }
    val mediator = viewModel.alertEvents
    // Handler posts run in order, so this Loading is replaced by the state posted below.
    Handler(Looper.getMainLooper()).post(Runnable { mediator.value = PartnersState.Loading })
    val state: PartnersState
    if (result is ApiResult.Failure) {
        Handler(Looper.getMainLooper())
            .post(Runnable { mediator.value = PartnersState.Error })
    } else if (result is ApiResult.Success) {
        val partners = result.data?.partners
        if (partners != null) {
            viewModel.partnerRepository.partners = partners
            val stored = viewModel.partnerRepository.partners
            // Reads the list back from the repository and accepts it if either copy is non-empty.
            state = if (partners.isNotEmpty() || (stored != null && stored.isNotEmpty())) {
                // The deep link is handled before Loaded is posted, only when partners exist.
                viewModel.handleDeepLink(viewModel.deepLink)
                // Only the first ten are posted; the repository keeps the full list, so 14
                // partners post 10.
                val limited = partners.take(10)
                PartnersState.Loaded(limited)
            } else {
                PartnersState.Error
            }
            Handler(Looper.getMainLooper())
                .post(Runnable { mediator.value = state })
        } else {
            Handler(Looper.getMainLooper())
                .post(Runnable { mediator.value = PartnersState.Error })
        }
    } else if (result is ApiResult.Loading) {
        Handler(Looper.getMainLooper())
            .post(Runnable { mediator.value = PartnersState.Error })
    }
}
