/*
 * Resolves a size code to its product menu id and opens that product's detail page with the
 * optional voucher; an unknown code navigates nowhere.
 */
package com.ixritra.android.page.home

import app.main.observers.NavigationAction
import com.ixritra.android.data.model.PromotionVoucher

suspend fun HomePageViewModel.handleDeepLinkForProductId(productCode: String, voucher: PromotionVoucher?) {
    productMenuRepository.productMenuRoomDao.getProductMenuIdBySizeId(productCode)?.let { productMenuId ->
        processNavigation(NavigationAction.NavigateToProductDetailPage(productMenuId, productCode, null, voucher))
    }
}
