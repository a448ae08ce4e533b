/*
 * Launches fetchSubscriberBelnoMex on the IO dispatcher in the model's viewModelScope and returns
 * the Job, so callers can cancel or join the fetch.
 */
package com.ixritra.android.page.checkout

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SubscriberBelnoMexLauncher(private val model: DefaultCheckoutViewModel) {
    operator fun invoke(storeCode: String, user: User): Job =
        model.viewModelScope.launch(Dispatchers.IO) {
            fetchSubscriberBelnoMex(model, storeCode, user)
        }
}
