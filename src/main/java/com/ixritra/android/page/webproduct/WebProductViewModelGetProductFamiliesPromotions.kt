/*
 * Requests the promotions for the given product ids in the user's store, and stores as promoCode
 * the voucher code of a valid promotion for the current project's product family; a non-success
 * result changes nothing.
 */
package com.ixritra.android.page.webproduct

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import kotlinx.coroutines.launch

fun WebProductViewModel.getProductFamiliesPromotionsSteps(productIds: Array<String>) = viewModelScope.launch {

    // The promotions are asked for the user's store.
    val locale = userRepository.sharedPreferenceManager.store ?: ""
    when (val result = productMenuRepository.getProductFamiliesPromotions(
            locale, productIds)) {
        is ApiResult.Success -> {
            val productFamilyId =
                    project?.printboxProject
                            ?.productFamily
                            ?.id
            // With no family id, promoCode is left as it was. Otherwise, for example with only
            // family A valid and the project in family B, the lookup misses and promoCode becomes
            // null, replacing any earlier code.
            productFamilyId?.let { familyId ->
                promoCode =
                        result.data
                                ?.filterValues { it != null && it.isVoucherValid() }
                                ?.get(familyId)
                                ?.voucherCode
            }
        }
        else -> {}
    }
}
