package com.ixritra.android.page.upgradeablecomponents

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.AddToCartData
import com.ixritra.android.page.upgradeablecomponents.UpgradeableComponentViewModel.UpgradeableComponentsViewState

/**
 * Turns the cart's add-to-cart result into the upgrade screen's state: added leads to the cart, a
 * project already purchased (code 881) and any other failure carry the server's message.
 */
class CartResultObserver(
    private val viewState: MediatorLiveData<UpgradeableComponentsViewState>
) : Observer<ApiResult<AddToCartData>?> {

    override fun onChanged(value: ApiResult<AddToCartData>?) {
        when (value) {
            is ApiResult.Success -> viewState.value = UpgradeableComponentsViewState.NAVIGATE_CART
            is ApiResult.Failure -> viewState.value = (if (value.errorCode == 881) UpgradeableComponentsViewState.PROJECT_IS_PURCHASED_ERROR
                else UpgradeableComponentsViewState.ERROR).apply { errorMessage = value.errors }
            else -> Unit
        }
    }
}
