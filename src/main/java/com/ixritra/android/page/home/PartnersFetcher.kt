/*
 * Returns the partner repository's result for the given store id; any exception propagates to the
 * caller.
 */
package com.ixritra.android.page.home

import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Partners

@Throws(Throwable::class)
internal suspend fun fetchPartners(
    viewModel: HomePageViewModel,
    groupId: String
): ApiResult<Partners?> {
    return viewModel.partnerRepository.getPartners(groupId)
}
