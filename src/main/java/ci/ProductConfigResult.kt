package ci

import com.ixritra.android.data.room.model.ProductFamilyEntity

/**
 * One stored size with the family it belongs to; either is null when it isn't stored.
 */
data class ProductConfigResult(
    val productFamily: ProductFamilyEntity?,
    val productSize: ProductSizeEntity?
)
