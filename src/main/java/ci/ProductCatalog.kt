package ci

import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.room.model.ProductMenuEntity

/**
 * The whole product catalogue as it is stored at once: menus, their families and the families'
 * sizes.
 */
data class ProductCatalog(
    val productMenus: List<ProductMenuEntity>,
    val productFamilies: List<ProductFamilyEntity>,
    val productSizes: List<ProductSizeEntity>
)
