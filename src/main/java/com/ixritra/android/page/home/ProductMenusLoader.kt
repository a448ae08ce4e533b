/*
 * Loads the current store's product menus in its currency, converts them into menu, family and
 * size entities and saves them together as one catalogue. Progress and the final ProductMenusState
 * go to messageEvents, while offline and error cases go to dialogEvents, each value set through a
 * main-looper handler. The repository's hasLoaded flag is cleared before the request and set once
 * it succeeds; processDeepLink checks it before handling a product id. A family that fails to
 * convert is logged and reported rather than thrown.
 */
package com.ixritra.android.page.home

import android.os.Handler
import android.os.Looper
import ci.ProductCatalog
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductImage
import com.ixritra.android.data.model.availableProductSizes
import com.ixritra.android.data.model.isValidNativeProduct
import com.ixritra.android.data.model.isValidWebProduct
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.room.model.ProductMenuEntity
import ci.ProductSizeEntity
import com.ixritra.android.util.DeviceUtil
import crash.CrashReporter
import extensions.getString
import extensions.toProductFamilyEntity
import extensions.toProductSizeEntity
import app.main.observers.DialogEvent
import app.main.observers.ProductMenusState
import logging.Logger

@Throws(Throwable::class)
internal suspend fun loadProductMenus(viewModel: HomePageViewModel) {
    // The catalogue is the current store's, in its currency.
    val preferences = viewModel.userRepository.sharedPreferenceManager
    val groupId = preferences.store
    val currency = preferences.currency
    // Both store and currency are required; otherwise nothing is loaded or posted.
    if (groupId == null || currency == null) return
    // When offline the dialog is only dismissed, leaving hasLoaded and messageEvents untouched.
    if (!DeviceUtil.isNetworkConnected(viewModel.getApplication())) {
        Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogEvents.value = DialogEvent.DialogDismiss })
        return
    }
    // Cleared before the request so product-id deep links are skipped while the catalogue is
    // replaced; it stays false unless the request succeeds.
    viewModel.productMenuRepository.hasLoaded = false
    Handler(Looper.getMainLooper()).post(Runnable { viewModel.messageEvents.value = ProductMenusState.Loading })
    val result = viewModel.productMenuRepository.getProductMenus(groupId, currency)
    if (result !is ApiResult.Success) {
        if (result is ApiResult.Failure) {
            // A failure shows its error text, or the empty-menu string when that text is null.
            val message = result.errors
                ?: viewModel.getString(R.string.product_menu_empty)
            val error = DialogEvent.DialogShowError(message)
            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogEvents.value = error })
            return
        }
        // A Loading result shows the generic error; any other non-success result posts nothing.
        if (result == ApiResult.Loading) {
            val error = DialogEvent.DialogShowError(
                viewModel.getString(R.string.dialog_error_general_message_something_went_wrong)
            )
            Handler(Looper.getMainLooper()).post(Runnable { viewModel.dialogEvents.value = error })
        }
        return
    } else {
        // Stays Error unless at least one menu is kept, so a null or fully filtered response posts
        // Error.
        var state: ProductMenusState = ProductMenusState.Error
        // Set as soon as the request succeeds, before the entities are built and saved.
        viewModel.productMenuRepository.hasLoaded = true
        val menus = result.data
        if (menus != null) {
            // Flat lists collected across all menus; families carry their menu id and sizes carry
            // both menu and family ids.
            val menuEntities = ArrayList<ProductMenuEntity>()
            val familyEntities = ArrayList<ProductFamilyEntity>()
            val sizeEntities = ArrayList<ProductSizeEntity>()
            for (menu in menus) {
                // A menu is only kept when at least one of its product families is usable
                var hasProduct = false
                menu.productFamiliesJson?.forEach { json ->
                    try {
                        // A null menu or family id throws inside this try as well, so that family
                        // is reported and skipped, and a menu with a null id never reaches the id
                        // checks further down.
                        val family = viewModel.gson.fromJson(json, ProductFamily::class.java)
                        if (family.isValidNativeProduct() || family.isValidWebProduct()) {
                            family.availableProductSizes?.forEach { productSize ->
                                if (productSize.currency == null) productSize.currency = currency
                                sizeEntities.add(productSize.toProductSizeEntity(menu.id!!, family.id!!))
                            }
                            familyEntities.add(family.toProductFamilyEntity(menu.id!!))
                            hasProduct = true
                        }
                    } catch (e: Exception) {
                        // Only the first 60 characters of the JSON are logged and the first 20 set
                        // as a crash key.
                        Logger.d(e, "Crash in ${json.take(60)}")
                        CrashReporter.getInstance().setKey("content_id", json.take(20))
                        CrashReporter.getInstance().recordException(Exception(e))
                    }
                }
                // A menu whose families were all invalid or failed is dropped; none of its
                // families were added either.
                if (hasProduct) {
                    val image = ProductImage(menu.displayImage)
                    val thumb = ProductMenuEntity.ProductMenuImage(menu.images?.thumbnail)
                    menuEntities.add(
                        ProductMenuEntity(
                            menu.id!!, menu.displayName, image, thumb,
                            menu.description, menu.code, if (menu.isNew()) 1 else 0,
                        )
                    )
                }
            }
            val catalog = ProductCatalog(menuEntities, familyEntities, sizeEntities)
            // Saved whether or not any menu was kept.
            viewModel.productMenuRepository.productMenuRoomDao.saveCatalog(catalog)
            if (catalog.productMenus.isNotEmpty()) {
                // Runs after the save, with hasLoaded already true, so a pending product id can
                // now be processed.
                viewModel.handleDeepLink(viewModel.deepLink)
                state = ProductMenusState.Loaded(catalog.productMenus)
            }
        }
        // Posted for every successful response, either Loaded with the saved menus or Error.
        Handler(Looper.getMainLooper()).post(Runnable { viewModel.messageEvents.value = state })
        return
    }
}
