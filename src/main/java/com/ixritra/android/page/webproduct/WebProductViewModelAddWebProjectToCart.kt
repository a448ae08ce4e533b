/*
 * Adds the project to the cart with the current promoCode in a view-model coroutine, then reports
 * the outcome as a dialog command posted to the main looper. On success it records the
 * web-project-in-cart flag and then dismisses. Failure code 881 gets the purchased-project error,
 * and any other failure gets the generic error.
 */
package com.ixritra.android.page.webproduct

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.User
import kotlinx.coroutines.launch

fun WebProductViewModel.addWebProjectToCartSteps(user: User, project: Project) = viewModelScope.launch {
    // promoCode holds whatever getProductFamiliesPromotionsSteps last stored, which may be null.
    val result = cartRepository.addToCart(
            user,
            project,
            promoCode,
            null)

    when (result) {
        is ApiResult.Success -> {
            userRepository.sharedPreferenceManager.setIsWebProjectAddedToCart(true)

            Handler(Looper.getMainLooper()).post {
                dialogs.value = WebProductViewModel.DialogCommand.DismissDialog
            }
        }
        is ApiResult.Failure -> {
            if (result.errorCode == 881) {
                Handler(Looper.getMainLooper()).post {
                    dialogs.value = WebProductViewModel.DialogCommand.ShowProjectIsPurchasedError(result.errors)
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    dialogs.value = WebProductViewModel.DialogCommand.ShowGenericError(result.errors)
                }
            }
        }
        is ApiResult.Loading -> {}
    }
}
