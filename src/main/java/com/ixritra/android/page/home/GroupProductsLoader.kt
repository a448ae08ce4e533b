/*
 * Fetches the current store's product groups and posts their state to the repository's live data:
 * Loading first, then SignUpRegister for a non-empty list, or Empty for a null or empty list, a
 * failure or a Loading result.
 */
package com.ixritra.android.page.home

import android.os.Handler
import android.os.Looper
import com.ixritra.android.data.api.ApiResult
import groupstate.GroupProductsState

@Throws(Throwable::class)
internal suspend fun loadGroupProducts(viewModel: HomePageViewModel) {
    // The groups are the current store's; without a store the function returns before posting any
    // state.
    val groupId = viewModel.userRepository.sharedPreferenceManager.store ?: return
    val liveData = viewModel.productMenuRepository.productGroupsLiveData
    // Each value is set through a main-looper handler, so it lands on the main thread whichever
    // thread runs this function, and the posts run in order.
    Handler(Looper.getMainLooper()).post(Runnable { liveData.value = GroupProductsState.Loading })
    // An exception here propagates to the caller after Loading has already been posted.
    val result = viewModel.productMenuRepository.getGroupProducts(groupId)
    if (result is ApiResult.Success) {
        val groups = result.data
        val state: GroupProductsState =
            if (groups != null && groups.isNotEmpty()) GroupProductsState.SignUpRegister(groups)
            else GroupProductsState.Empty
        Handler(Looper.getMainLooper()).post(Runnable { liveData.value = state })
    } else if (result is ApiResult.Failure || result == ApiResult.Loading) {
        Handler(Looper.getMainLooper()).post(Runnable { liveData.value = GroupProductsState.Empty })
    }
}
