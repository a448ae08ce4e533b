/*
 * Keeps the product catalogue in three Room tables, menus, families and sizes, linked by their
 * productMenuId and productFamilyId columns. saveCatalog is the write path here: it empties all
 * three tables through ProductCatalogDao and inserts the new lists, all inside one transaction.
 * Reads find rows by id, code or attributeValueId, and the ones marked @Transaction each run as a
 * single database transaction.
 */
package com.ixritra.android.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ci.FamilyWithAttributes
import ci.ProductCatalog
import ci.ProductConfigResult
import ci.ProductSizeEntity
import ci.ProductSizeWithAttributeValues
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.room.model.ProductMenuEntity
import kotlinx.coroutines.flow.Flow

/**
 * The product catalogue: menus, their families and the families' sizes. ProductCatalogDao is the
 * implementation that PBRoomDatabase_Impl hands out.
 */
@Dao
interface ProductMenuRoomDao {

    /**
     * Suspending, while the family and size inserts below are plain functions; saveCatalog calls
     * all three inside its one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProductMenus(menus: List<ProductMenuEntity>)

    /**
     * If two families in the list share a key, the later one in the list is the row that remains.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProductFamilies(families: List<ProductFamilyEntity>)

    /**
     * Each size also carries productMenuId, which getProductMenuIdBySizeId reads back without
     * going through the family.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProductSizes(sizes: List<ProductSizeEntity>)

    /**
     * The Flow emits again each time ProductSizeEntity changes.
     */
    @Query("SELECT * FROM ProductSizeEntity")
    fun observeProductSizes(): Flow<List<ProductSizeEntity>>

    /**
     * Returns null when no menu has this id.
     */
    @Query("SELECT * FROM ProductMenuEntity WHERE id = :id LIMIT 1")
    suspend fun getProductMenu(id: String?): ProductMenuEntity?

    @Query("SELECT * FROM ProductFamilyEntity")
    suspend fun getProductFamilies(): List<ProductFamilyEntity>

    /**
     * Returns null when no family has this id, and also when id is null, since = never matches
     * NULL in SQL.
     */
    @Query("SELECT * FROM ProductFamilyEntity WHERE id = :id LIMIT 1")
    suspend fun getProductFamily(id: String?): ProductFamilyEntity?

    @Transaction
    @Query("SELECT * FROM ProductFamilyEntity WHERE code = :code LIMIT 1")
    suspend fun getProductFamilyWithSizesByCode(code: String?): FamilyWithAttributes?

    @Transaction
    @Query("SELECT * FROM ProductFamilyEntity WHERE productMenuId = :productId")
    suspend fun getProductFamiliesWithSizes(productId: String?): List<FamilyWithAttributes>

    /**
     * EXISTS yields 1 or 0, which Room maps to true or false; true if at least one family has this
     * code.
     */
    @Query("SELECT EXISTS(SELECT * FROM ProductFamilyEntity WHERE code = :code)")
    suspend fun existsProductFamilyByCode(code: String): Boolean

    /**
     * True when any size row carries this attributeValueId, however many do.
     */
    @Query("SELECT EXISTS(SELECT * FROM ProductSizeEntity WHERE attributeValueId = :attributeValueId)")
    suspend fun existsProductSizeByAttributeValueId(attributeValueId: String): Boolean

    /**
     * Without ORDER BY, LIMIT 1 returns whichever matching row SQLite reads first if codes repeat;
     * null when no menu matches.
     */
    @Query("SELECT id FROM ProductMenuEntity WHERE code = :code LIMIT 1")
    suspend fun getProductMenuIdByCode(code: String?): String?

    @Query("SELECT productMenuId FROM ProductFamilyEntity WHERE code = :familyCode LIMIT 1")
    suspend fun getProductMenuIdByFamilyCode(familyCode: String?): String?

    @Query("SELECT productMenuId FROM ProductSizeEntity WHERE id = :id LIMIT 1")
    suspend fun getProductMenuIdBySizeId(id: String?): String?

    @Query("SELECT * FROM ProductSizeEntity WHERE id = :id LIMIT 1")
    suspend fun getProductSize(id: String): ProductSizeEntity?

    @Transaction
    @Query("SELECT * FROM ProductSizeEntity WHERE id = :id LIMIT 1")
    suspend fun getProductSizeDetails(id: String): ProductConfigResult?

    @Transaction
    @Query("SELECT * FROM ProductSizeEntity WHERE attributeValueId = :attributeValueId LIMIT 1")
    suspend fun getProductSizeByAttributeValue(attributeValueId: String?): ProductConfigResult?

    @Transaction
    @Query("SELECT * FROM ProductSizeEntity WHERE attributeValueId = :attributeValueId and productFamilyId = :productFamilyId LIMIT 1")
    suspend fun getProductSizeByFamilyAndAttributeValue(productFamilyId: String?, attributeValueId: String?): ProductConfigResult?

    @Query("SELECT attributeValues FROM ProductSizeEntity WHERE id = :id LIMIT 1")
    fun getAttributeValues(id: String): ProductSizeWithAttributeValues?

    // Clears the catalogue tables and stores the new catalogue in one transaction.
    @Transaction
    suspend fun saveCatalog(catalog: ProductCatalog) {
        // The delete methods are declared on ProductCatalogDao, so an implementation of this
        // interface that is not a ProductCatalogDao fails here with ClassCastException.
        val catalogDao = this as ProductCatalogDao
        // Deletes run from sizes up to menus, the reverse of the insert order below, so rows go
        // before the family and menu rows their ids point to.
        catalogDao.deleteAllProductSizes()
        catalogDao.deleteAllProductFamilies()
        catalogDao.deleteAllProductMenus()
        // The inserts replace a row whose key is already stored.
        insertProductMenus(catalog.productMenus)
        insertProductFamilies(catalog.productFamilies)
        // An exception from any step rolls back the whole transaction, the deletes included, so
        // the previously stored catalogue stays.
        insertProductSizes(catalog.productSizes)
    }
}
