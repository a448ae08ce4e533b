/*
 * Loads the latest transactions for the details view model. It posts IdleState, then fetches with
 * the stored credentials and language. Failure becomes an error dialog effect, an empty or missing
 * list becomes LoadingState and a non-empty list becomes Loaded. It must run inside a coroutine,
 * and every state change goes through the main looper.
 */
package com.ixritra.android.page.profile.globalshippingcredits

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.BelnoMexTransactionsResponse
import com.ixritra.android.util.LocaleManager
import belnomex.BelnoMexViewModel
import unnamed.GeneralUtils

/**
 * Reads the receiver's state, actions, userRepository and creditsRepository members, so it only
 * works with those members in place.
 */
internal suspend fun DefaultBelnoMexDetailsViewModel.loadRecentTransactions() {
    Handler(Looper.getMainLooper()).post {
        state.postValue(BelnoMexViewModel.BelnoMexState.IdleState)
    }
    val accessToken = userRepository.sharedPreferenceManager.store!! // the store code, which the path names first
    val languageCode = GeneralUtils.getLanguageCode2(LocaleManager)
    val user = userRepository.getUser()!!

    // The first two arguments are fixed at 1 and 5, so every call sends the same request shape.
    when (val fetchedUserList =
        creditsRepository.fetchUserList(1, 5, accessToken, languageCode, user)) {
        is ApiResult.Failure -> {
            actions.send(
                BelnoMexViewModel.ErrorEffect.ShowErrorDialog(
                    BelnoMexViewModel.ErrorType.Error(
                        fetchedUserList.errors
                    )
                )
            )
        }
        is ApiResult.Success -> {
            val belnoMexTransactionsResponse =
                fetchedUserList.data as BelnoMexTransactionsResponse?
            val creditTransactions =
                belnoMexTransactionsResponse?.transactions
            // A null response body, a null transactions field or an empty list all fall back to
            // LoadingState.
            if (creditTransactions == null || creditTransactions.isEmpty()) {
                Handler(Looper.getMainLooper()).post {
                    state.postValue(BelnoMexViewModel.BelnoMexState.LoadingState)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    state.postValue(
                        BelnoMexViewModel.BelnoMexState.Loaded(
                            creditTransactions
                        )
                    )
                }
            }
        }
        // Loading is answered with an error dialog carrying no message, followed by LoadingState.
        ApiResult.Loading -> {
            actions.send(
                BelnoMexViewModel.ErrorEffect.ShowErrorDialog(
                    BelnoMexViewModel.ErrorType.Error(
                        null
                    )
                )
            )
            Handler(Looper.getMainLooper()).post {
                state.postValue(
                    BelnoMexViewModel.BelnoMexState.LoadingState
                )
            }
        }
    }
}
