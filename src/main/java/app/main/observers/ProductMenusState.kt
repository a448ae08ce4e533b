/*
 * Represents the product menu load as loading, as an error, or as a loaded list of stored product
 * menu entities.
 */
package app.main.observers

import com.ixritra.android.data.room.model.ProductMenuEntity

sealed class ProductMenusState {
    data class Loaded(val productMenus: List<ProductMenuEntity>) : ProductMenusState()
    object Loading : ProductMenusState()
    object Error : ProductMenusState()
}
