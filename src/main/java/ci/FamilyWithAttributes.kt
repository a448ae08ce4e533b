package ci

import com.ixritra.android.data.room.model.ProductFamilyEntity

/**
 * A family with all sizes stored under it, as the catalogue DAO reads them in one transaction.
 */
data class FamilyWithAttributes(
    val productFamily: ProductFamilyEntity?,
    val productSizes: List<ProductSizeEntity>
)
