package com.ixritra.android.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RewriteQueriesToDropUnusedColumns
import androidx.room.Transaction
import ci.FamilyWithAttributes
import ci.ProductCatalog
import ci.ProductFamily2
import ci.ProductSizeEntity
import ci.ProductSizeWithAttributeValues
import com.ixritra.android.data.room.model.ProductMenuEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductMenuRoomDao{

    @Insert
    suspend fun insertProductMenus(productMenuRooms: List<ProductMenuEntity>)

    @Insert
    fun insertItems(items: List<ProductFamily2>)

    @Insert
    fun insertGroups(groups: List<ProductSizeEntity>)

    /**
     * The Flow emits again each time product_menu changes.
     */
    @Transaction
    @Query("SELECT * FROM product_menu")
    fun observeAll(): Flow<List<ProductMenuEntity>>

    /**
     * Returns null when no menu has this code.
     */
    @Transaction
    @Query("SELECT * FROM product_menu WHERE code = :code LIMIT 1")
    suspend fun getProductMenu(code: String): ProductMenuEntity?

    @Transaction
    @Query("SELECT * FROM product_size WHERE family_code IN (SELECT family_code " +
            "FROM product_family WHERE menu_code = :menuId) " +
            "AND status = 1 AND EXISTS " +
            "(SELECT 1 FROM product_family WHERE product_family.family_code = product_size.family_code) " +
            "ORDER BY weight ASC")
    /**
     * Room returns only the first row. That is the lowest-weight size with status 1, or null when
     * none matches.
     */
    suspend fun getMenuEntry(menuId: String): ProductSizeEntity?

    @Transaction
    @Query("SELECT * FROM product_family WHERE product_family.menu_code = :menuId")
    suspend fun getMenuGroups(menuId: String?): List<FamilyWithAttributes>

    /**
     * Not a suspend function, so it blocks the calling thread.
     */
    @Transaction
    @RewriteQueriesToDropUnusedColumns
    @Query("SELECT * FROM product_size WHERE sku = :menuId OR id = :menuId")
    fun queryMenu(menuId: String?): ProductSizeWithAttributeValues

    @Transaction
    @Query("SELECT * FROM product_size WHERE sku = :menuId OR id = :menuId " +
            "AND family_code IN (SELECT family_code FROM product_family " +
            "WHERE menu_code = :menuId) LIMIT 1 ")
    suspend fun getMenuGroup(menuId: String): FamilyWithAttributes?

    @Transaction
    @Query("SELECT thumbnail_url FROM product_menu WHERE code = :menuId LIMIT 1")
    suspend fun getThumbnailUrl(menuId: String): String?

    @Transaction
    @Query("SELECT * FROM product_family WHERE code = :menuId")
    suspend fun getMenuItem(menuId: String): ProductFamily2?

    @Transaction
    @Query("SELECT * FROM product_family")
    suspend fun getAllItems(): List<ProductFamily2>

    @Query("DELETE FROM product_family WHERE code = :code")
    suspend fun deleteByCode(code: String)

    @Query("UPDATE product_family SET display_name = :name WHERE code = :menuId")
    suspend fun updateMenuName(menuId: String, name: String)

    // Clears the catalogue tables and stores the new catalogue in one transaction.
    @Transaction
    suspend fun updateAllProducts(productCatalog: ProductCatalog) {
        // This cast throws ClassCastException unless the generated DAO also implements
        // ProductCatalogDao.
        val catalogDao = this as ProductCatalogDao
        // Sizes are cleared before families, and families before menus. This is the reverse of the
        // insert order below.
        catalogDao.deleteAllProductSizes()
        catalogDao.deleteAllProductFamilies()
        catalogDao.deleteAllProductMenus()
        // The inserts use the default ABORT strategy. A duplicate key throws and rolls back the
        // whole transaction, deletes included, so the old catalogue stays.
        insertProductMenus(productCatalog.productMenus)
        insertItems(productCatalog.productFamilies)
        insertGroups(productCatalog.productSizes)
    }

    @Query("DELETE FROM product_size WHERE family_code = :groupId")
    suspend fun deleteGroup(groupId: String)

    @Query("DELETE FROM product_family WHERE menu_code = :menuId")
    suspend fun clearMenuGroup(menuId: String)

    @Query("DELETE FROM product_menu")
    suspend fun deleteMenu(menuId: String)

    @Query("DELETE FROM product_size WHERE sku = :code")
    suspend fun deleteAllForCode(code: String)

    @Query("DELETE FROM product_family WHERE code = :menuId")
    suspend fun deleteMenuById(menuId: String)
}
