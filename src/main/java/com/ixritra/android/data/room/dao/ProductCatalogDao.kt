/*
 * Reads and writes three Room tables (ProductMenuEntity, ProductFamilyEntity and
 * ProductSizeEntity) using hand-written SQL and column-by-column cursor mapping. Writes go through
 * the three insertion adapters and three shared delete statements held as fields. Blocking writers
 * assert they are not inside a suspending transaction and wrap their work in
 * beginTransaction/endTransaction, while suspend methods hand a Callable to
 * CoroutinesRoom.execute. Inline read callables acquire a RoomSQLiteQuery, bind arguments by
 * 1-based position, map the cursor and release the query in a finally block. The family-with-sizes
 * reads first collect family ids from the cursor, then call fetchRelationshipProductSizeEntity to
 * load every matching size through batched IN queries before building results.
 */
package com.ixritra.android.data.room.dao

import android.os.CancellationSignal
import androidx.collection.ArrayMap
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.room.withTransaction
import com.ixritra.android.data.model.ProductImage
import com.ixritra.android.data.room.model.ProductMenuEntity
import app.json.JsonListConverter
import app.json.JsonMapConverter
import app.json.JsonValueConverter
import ci.FamilyWithAttributes
import ci.ProductCatalog
import com.ixritra.android.data.room.model.ProductFamilyEntity
import ci.ProductSizeEntity
import ci.ProductSizeWithAttributeValues
import ci.ProductConfigResult
import kotlinx.coroutines.flow.Flow
import app.product.BooleanValueQuery
import app.product.BooleanColumnQuery
import app.product.SingleStringQuery
import app.product.FirstStringQuery
import app.product.ProductRoomQueryCopy
import app.product.ProductRoomQuery
import app.product.ProductWithDetailsQuery
import app.product.ProductListQuery
import java.util.concurrent.Callable

/**
 * Implements ProductMenuRoomDao over the given RoomDatabase. Every adapter and statement below is
 * created once per DAO and bound to that same database, so all methods share its transactions and
 * its table invalidation tracking.
 */
class ProductCatalogDao(val db: RoomDatabase) : ProductMenuRoomDao {
    /**
     * The insertion adapters hold compiled INSERT OR REPLACE statements. insert(list) binds and
     * executes one row per element, so a list is written row by row inside whatever transaction
     * the calling method opened.
     */
    val insertionAdapterOfProductMenuEntity = ProductMenuInsertionAdapter(db)
    val insertionAdapterOfProductFamilyEntity = ProductFamilyInsertionAdapter(db)
    val insertionAdapterOfProductSizeEntity = ProductSizeInsertionAdapter(db)
    /**
     * Shared delete statements. acquire() hands out the compiled DELETE and release() returns it
     * for reuse, so every acquire must be paired with a release, as the delete methods do in their
     * finally blocks.
     */
    val productMenuDeleteQuery = ProductMenuDeleteQuery(db)
    val productFamilyDeleteQuery = ProductFamilyDeleteQuery(db)
    val productSizeDeleteQuery = ProductSizeDeleteQuery(db)

    /**
     * Blocking insert that fails fast if called from inside a suspending withTransaction block.
     * All sizes go in one transaction: if any row throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back the whole list.
     */
    override fun insertProductSizes(sizes: List<ProductSizeEntity>) {
        val database = db
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapterOfProductSizeEntity.insert(sizes)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * SELECT EXISTS always returns exactly one row holding 1 or 0, so the callable never sees an
     * empty cursor. The false argument selects Room's query dispatcher rather than its transaction
     * dispatcher.
     */
    override suspend fun existsProductSizeByAttributeValueId(attributeValueId: String): Boolean {
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM ProductSizeEntity WHERE attributeValueId = ?)", 1)
        query.bindString(1, attributeValueId)
        val signal = CancellationSignal()
        val callable = BooleanValueQuery(this, query)
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Loads the first family whose code equals the argument, together with every size whose
     * productFamilyId is that family's id. Returns null when no family row matches. A null code
     * binds SQL NULL, and because code = NULL is never true in SQL, the result is then always
     * null.
     */
    override suspend fun getProductFamilyWithSizesByCode(code: String?): FamilyWithAttributes? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductFamilyEntity WHERE code = ? LIMIT 1", 1)
        if (code == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, code)
        }
        val signal = CancellationSignal()
        // The callable opens its own transaction so that the family row and the size rows fetched
        // by fetchRelationshipProductSizeEntity are read as one consistent unit.
        val callable = Callable<FamilyWithAttributes?> {
            val database = db
            database.beginTransaction()
            try {
                val cursor = androidx.room.util.query(database, query, true, null)
                try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val productMenuIdIndex = getColumnIndexOrThrow(cursor, "productMenuId")
                    val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                    val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                    val pagePerSlideIndex = getColumnIndexOrThrow(cursor, "pagePerSlide")
                    val platformTypeIndex = getColumnIndexOrThrow(cursor, "platformType")
                    val actionUrlIndex = getColumnIndexOrThrow(cursor, "actionUrl")
                    val codeIndex = getColumnIndexOrThrow(cursor, "code")
                    val thumbnailIndex = getColumnIndexOrThrow(cursor, "productFamilyThumbnail")
                    val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                    val imagesIndex = getColumnIndexOrThrow(cursor, "images")
                    val attributesIndex = getColumnIndexOrThrow(cursor, "attributes")
                    // Keys are family ids taken from the cursor, each mapped to an empty list that
                    // fetchRelationshipProductSizeEntity appends to. With LIMIT 1 the map holds at
                    // most one key.
                    val sizesByFamily = ArrayMap<String, ArrayList<ProductSizeEntity>>()
                    while (cursor.moveToNext()) {
                        val key = cursor.getString(idIndex)
                        if (sizesByFamily[key] == null) {
                            sizesByFamily[key] = ArrayList()
                        }
                    }
                    // The id pass left the cursor after the last row. This resets it to before the
                    // first row, and the moveToFirst below then reads the family row itself.
                    cursor.moveToPosition(-1)
                    // Fills every list in sizesByFamily with the sizes whose productFamilyId
                    // equals its key, before any result is built.
                    fetchRelationshipProductSizeEntity(sizesByFamily)
                    val result: FamilyWithAttributes?
                    if (cursor.moveToFirst()) {
                        // The family is null only when all twelve columns are NULL. A row with
                        // even one non-null column still yields a ProductFamilyEntity, with nulls
                        // for the rest.
                        val family: ProductFamilyEntity?
                        if (cursor.isNull(idIndex) && cursor.isNull(productMenuIdIndex) && cursor.isNull(displayNameIndex)
                            && cursor.isNull(descriptionIndex) && cursor.isNull(pagePerSlideIndex)
                            && cursor.isNull(platformTypeIndex) && cursor.isNull(actionUrlIndex)
                            && cursor.isNull(codeIndex) && cursor.isNull(thumbnailIndex) && cursor.isNull(isNewIndex)
                            && cursor.isNull(imagesIndex) && cursor.isNull(attributesIndex)
                        ) {
                            family = null
                        } else {
                            val familyId = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                            val productMenuId = if (cursor.isNull(productMenuIdIndex)) null else cursor.getString(productMenuIdIndex)
                            val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                            val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                            // pagePerSlide and isNew are read with getInt and no null check,
                            // unlike the string columns. isNew becomes true for any non-zero
                            // value.
                            val pagePerSlide = cursor.getInt(pagePerSlideIndex)
                            val platformType = if (cursor.isNull(platformTypeIndex)) null else cursor.getString(platformTypeIndex)
                            val actionUrl = if (cursor.isNull(actionUrlIndex)) null else cursor.getString(actionUrlIndex)
                            val familyCode = if (cursor.isNull(codeIndex)) null else cursor.getString(codeIndex)
                            val thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
                            val isNew = cursor.getInt(isNewIndex) != 0
                            // images and attributes are stored as JSON text. A NULL column is
                            // passed to the converters as null.
                            val images = JsonListConverter.parseStringList(if (cursor.isNull(imagesIndex)) null else cursor.getString(imagesIndex))
                            val attributes = JsonListConverter.parseProductAttributeList(if (cursor.isNull(attributesIndex)) null else cursor.getString(attributesIndex))
                            family = ProductFamilyEntity(familyId, productMenuId, displayName, description, pagePerSlide, images, attributes, platformType, actionUrl, familyCode, isNew, thumbnail)
                        }
                        // Looks up sizes by the row's id. If that id is absent from the map, the
                        // family still gets an empty list rather than null.
                        val sizes = sizesByFamily[cursor.getString(idIndex)] ?: ArrayList()
                        result = FamilyWithAttributes(family, sizes)
                    } else {
                        result = null
                    }
                    // Marks the transaction successful only after the result is fully built. An
                    // exception before this point leaves it unmarked, so the outer endTransaction
                    // rolls back.
                    database.setTransactionSuccessful()
                    result
                } finally {
                    // The cursor is closed and the query released before the transaction ends. The
                    // released RoomSQLiteQuery must not be used again.
                    cursor.close()
                    query.release()
                }
            } finally {
                database.endTransaction()
            }
        }
        // true runs the callable on Room's transaction dispatcher, which matches the transaction
        // the callable opens itself.
        return CoroutinesRoom.execute(db, true, signal, callable)
    }

    /**
     * Returns a cold Flow that runs SELECT * over all sizes when collected. It runs again each
     * time Room invalidates the ProductSizeEntity table named in tables, for example after
     * insertProductSizes or deleteAllProductSizes.
     */
    override fun observeProductSizes(): Flow<List<ProductSizeEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductSizeEntity", 0)
        val tables = arrayOf("ProductSizeEntity")
        val callable = ProductListQuery(this, query)
        return CoroutinesRoom.createFlow(db, false, tables, callable)
    }

    /**
     * Blocking insert for families, following the same pattern as insertProductSizes. The whole
     * list is written in one transaction and rolled back if any row throws, and the method asserts
     * it is not used inside a suspending transaction.
     */
    override fun insertProductFamilies(families: List<ProductFamilyEntity>) {
        val database = db
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapterOfProductFamilyEntity.insert(families)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Reads one menu by id and rebuilds its nested image objects from the flattened columns
     * written by ProductMenuInsertionAdapter. Returns null when no row matches; a null id binds
     * SQL NULL, which matches no row.
     */
    override suspend fun getProductMenu(id: String?): ProductMenuEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductMenuEntity WHERE id = ? LIMIT 1", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val signal = CancellationSignal()
        val callable = Callable<ProductMenuEntity?> {
            val cursor = androidx.room.util.query(db, query, false, null)
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                val codeIndex = getColumnIndexOrThrow(cursor, "code")
                val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                val urlIndex = getColumnIndexOrThrow(cursor, "url")
                val thumbUrl300Index = getColumnIndexOrThrow(cursor, "thumbUrl300")
                val thumbUrl900Index = getColumnIndexOrThrow(cursor, "thumbUrl900")
                val thumbnailIndex = getColumnIndexOrThrow(cursor, "thumbnail")
                var result: ProductMenuEntity? = null
                if (cursor.moveToFirst()) {
                    // The id column is read without a null check, unlike the other text columns.
                    val menuId = cursor.getString(idIndex)
                    val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val menuCode = if (cursor.isNull(codeIndex)) null else cursor.getString(codeIndex)
                    // isNew stays an Int here, matching ProductMenuInsertionAdapter, which binds
                    // isNew.toLong(). The family and size readers instead turn isNew into a
                    // Boolean.
                    val isNew = cursor.getInt(isNewIndex)
                    // defaultImage is null only when url, thumbUrl300 and thumbUrl900 are all
                    // NULL. For example, a row with only url set yields ProductImage(url, null,
                    // null).
                    val defaultImage: ProductImage?
                    if (cursor.isNull(urlIndex) && cursor.isNull(thumbUrl300Index) && cursor.isNull(thumbUrl900Index)) {
                        defaultImage = null
                    } else {
                        val url = if (cursor.isNull(urlIndex)) null else cursor.getString(urlIndex)
                        val thumbUrl300 = if (cursor.isNull(thumbUrl300Index)) null else cursor.getString(thumbUrl300Index)
                        val thumbUrl900 = if (cursor.isNull(thumbUrl900Index)) null else cursor.getString(thumbUrl900Index)
                        defaultImage = ProductImage(url, thumbUrl300, thumbUrl900)
                    }
                    // A NULL thumbnail column gives a null images value. Any stored text, even an
                    // empty string, is wrapped in a ProductMenuImage.
                    val images = if (cursor.isNull(thumbnailIndex)) {
                        null
                    } else {
                        ProductMenuEntity.ProductMenuImage(cursor.getString(thumbnailIndex))
                    }
                    result = ProductMenuEntity(menuId, displayName, defaultImage, images, description, menuCode, isNew)
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        }
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Returns every family row in cursor order, mapped the same way as getProductFamily. An empty
     * table gives an empty list, never null.
     */
    override suspend fun getProductFamilies(): List<ProductFamilyEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductFamilyEntity", 0)
        val signal = CancellationSignal()
        val callable = Callable<List<ProductFamilyEntity>> {
            val cursor = androidx.room.util.query(db, query, false, null)
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val productMenuIdIndex = getColumnIndexOrThrow(cursor, "productMenuId")
                val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                val pagePerSlideIndex = getColumnIndexOrThrow(cursor, "pagePerSlide")
                val platformTypeIndex = getColumnIndexOrThrow(cursor, "platformType")
                val actionUrlIndex = getColumnIndexOrThrow(cursor, "actionUrl")
                val codeIndex = getColumnIndexOrThrow(cursor, "code")
                val thumbnailIndex = getColumnIndexOrThrow(cursor, "productFamilyThumbnail")
                val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                val imagesIndex = getColumnIndexOrThrow(cursor, "images")
                val attributesIndex = getColumnIndexOrThrow(cursor, "attributes")
                // Pre-sizes the list to the row count so that adding rows never has to grow it.
                val result = ArrayList<ProductFamilyEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    val familyId = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                    val productMenuId = if (cursor.isNull(productMenuIdIndex)) null else cursor.getString(productMenuIdIndex)
                    val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val pagePerSlide = cursor.getInt(pagePerSlideIndex)
                    val platformType = if (cursor.isNull(platformTypeIndex)) null else cursor.getString(platformTypeIndex)
                    val actionUrl = if (cursor.isNull(actionUrlIndex)) null else cursor.getString(actionUrlIndex)
                    val familyCode = if (cursor.isNull(codeIndex)) null else cursor.getString(codeIndex)
                    val thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
                    val isNew = cursor.getInt(isNewIndex) != 0
                    val images = JsonListConverter.parseStringList(if (cursor.isNull(imagesIndex)) null else cursor.getString(imagesIndex))
                    val attributes = JsonListConverter.parseProductAttributeList(if (cursor.isNull(attributesIndex)) null else cursor.getString(attributesIndex))
                    result.add(ProductFamilyEntity(familyId, productMenuId, displayName, description, pagePerSlide, images, attributes, platformType, actionUrl, familyCode, isNew, thumbnail))
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        }
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Reads only the productMenuId of the size with this id. A null id binds SQL NULL and matches
     * no row.
     */
    override suspend fun getProductMenuIdBySizeId(id: String?): String? {
        val query = RoomSQLiteQuery.acquire("SELECT productMenuId FROM ProductSizeEntity WHERE id = ? LIMIT 1", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val signal = CancellationSignal()
        val callable = Callable<String?> {
            val cursor = androidx.room.util.query(db, query, false, null)
            try {
                // Returns null both when no size has this id and when the stored productMenuId is
                // NULL, so callers cannot tell the two cases apart.
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            } finally {
                cursor.close()
                query.release()
            }
        }
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Runs the default saveCatalog from ProductMenuRoomDao inside one suspending Room transaction.
     * Whatever it writes through this database is committed together, or rolled back together if
     * it throws.
     */
    override suspend fun saveCatalog(catalog: ProductCatalog) {
        db.withTransaction { super.saveCatalog(catalog) }
    }

    /**
     * Finds the first size that matches both ids. If either id is null, SQL NULL is bound, and =
     * NULL matches no row.
     */
    override suspend fun getProductSizeByFamilyAndAttributeValue(productFamilyId: String?, attributeValueId: String?): ProductConfigResult? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductSizeEntity WHERE attributeValueId = ? and productFamilyId = ? LIMIT 1", 2)
        // Bind positions follow the SQL text, not the parameter list. attributeValueId is
        // parameter 1 and productFamilyId is parameter 2, although the method takes them in the
        // opposite order.
        if (attributeValueId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, attributeValueId)
        }
        if (productFamilyId == null) {
            query.bindNull(2)
        } else {
            query.bindString(2, productFamilyId)
        }
        val signal = CancellationSignal()
        val callable = ProductRoomQuery(this, query)
        // true selects Room's transaction dispatcher for the mapping done by ProductRoomQuery.
        return CoroutinesRoom.execute(db, true, signal, callable)
    }

    /**
     * Reads productMenuId from the first family with this code. A null code binds SQL NULL and
     * matches no row.
     */
    override suspend fun getProductMenuIdByFamilyCode(familyCode: String?): String? {
        val query = RoomSQLiteQuery.acquire("SELECT productMenuId FROM ProductFamilyEntity WHERE code = ? LIMIT 1", 1)
        if (familyCode == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, familyCode)
        }
        val signal = CancellationSignal()
        val callable = SingleStringQuery(this, query)
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Suspend insert of menus. The callable opens its own transaction around the whole list, and
     * CoroutinesRoom.execute runs it with inTransaction true. This overload of execute takes no
     * CancellationSignal.
     */
    override suspend fun insertProductMenus(menus: List<ProductMenuEntity>) {
        val callable = Callable {
            val database = db
            database.beginTransaction()
            try {
                insertionAdapterOfProductMenuEntity.insert(menus)
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
            }
        }
        CoroutinesRoom.execute(db, true, callable)
    }

    /**
     * Blocking read of only the attributeValues JSON of one size; it asserts it is not inside a
     * suspending transaction. Returns null when no size has this id. Otherwise it returns a
     * wrapper around the parsed map, even when the column is NULL.
     */
    override fun getAttributeValues(id: String): ProductSizeWithAttributeValues? {
        val query = RoomSQLiteQuery.acquire("SELECT attributeValues FROM ProductSizeEntity WHERE id = ? LIMIT 1", 1)
        query.bindString(1, id)
        val database = db
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false, null)
        try {
            var result: ProductSizeWithAttributeValues? = null
            if (cursor.moveToFirst()) {
                val attributeValues = JsonMapConverter.parseStringMap(if (cursor.isNull(0)) null else cursor.getString(0))
                result = ProductSizeWithAttributeValues(attributeValues)
            }
            return result
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Looks up a size by id and maps it through ProductWithDetailsQuery, run on Room's transaction
     * dispatcher.
     */
    override suspend fun getProductSizeDetails(id: String): ProductConfigResult? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductSizeEntity WHERE id = ? LIMIT 1", 1)
        query.bindString(1, id)
        val signal = CancellationSignal()
        val callable = ProductWithDetailsQuery(this, query)
        return CoroutinesRoom.execute(db, true, signal, callable)
    }

    /**
     * Maps one full ProductSizeEntity row by column name and returns null when no size has this
     * id. These column names must stay in step with the 28 columns written by
     * ProductSizeInsertionAdapter.
     */
    override suspend fun getProductSize(id: String): ProductSizeEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductSizeEntity WHERE id = ? LIMIT 1", 1)
        query.bindString(1, id)
        val signal = CancellationSignal()
        val callable = Callable<ProductSizeEntity?> {
            val cursor = androidx.room.util.query(db, query, false, null)
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val productFamilyIdIndex = getColumnIndexOrThrow(cursor, "productFamilyId")
                val productMenuIdIndex = getColumnIndexOrThrow(cursor, "productMenuId")
                val additionalFieldsIndex = getColumnIndexOrThrow(cursor, "additionalFields")
                val attributeValueIdIndex = getColumnIndexOrThrow(cursor, "attributeValueId")
                val attributeIdIndex = getColumnIndexOrThrow(cursor, "attributeId")
                val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                val groupAttributeIdIndex = getColumnIndexOrThrow(cursor, "groupAttributeId")
                val groupAttributeValueIdIndex = getColumnIndexOrThrow(cursor, "groupAttributeValueId")
                val groupNameIndex = getColumnIndexOrThrow(cursor, "groupName")
                val iconIndex = getColumnIndexOrThrow(cursor, "icon")
                val currencyIndex = getColumnIndexOrThrow(cursor, "currency")
                val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                val showTemplateIndex = getColumnIndexOrThrow(cursor, "showTemplate")
                val isConfigurableProductIndex = getColumnIndexOrThrow(cursor, "isConfigurableProduct")
                val productConfigIndex = getColumnIndexOrThrow(cursor, "productConfig")
                val unitPriceIndex = getColumnIndexOrThrow(cursor, "unitPrice")
                val pagesSettingsIndex = getColumnIndexOrThrow(cursor, "pagesSettings")
                val photosSettingsIndex = getColumnIndexOrThrow(cursor, "photosSettings")
                val attributeValuesIndex = getColumnIndexOrThrow(cursor, "attributeValues")
                val coverColorsIndex = getColumnIndexOrThrow(cursor, "coverColors")
                val frameColorsIndex = getColumnIndexOrThrow(cursor, "frameColors")
                val frameRebateIndex = getColumnIndexOrThrow(cursor, "frameRebate")
                val frameThicknessIndex = getColumnIndexOrThrow(cursor, "frameThickness")
                val upgradableComponentsIndex = getColumnIndexOrThrow(cursor, "upgradableComponents")
                val productImagesIndex = getColumnIndexOrThrow(cursor, "productImages")
                val freeShippingTierEnabledIndex = getColumnIndexOrThrow(cursor, "freeShippingTierEnabled")
                var result: ProductSizeEntity? = null
                if (cursor.moveToFirst()) {
                    // id, productFamilyId and productMenuId are read without null checks. Every
                    // other text column goes through isNull first.
                    val sizeId = cursor.getString(idIndex)
                    val productFamilyId = cursor.getString(productFamilyIdIndex)
                    val productMenuId = cursor.getString(productMenuIdIndex)
                    val additionalFields = JsonValueConverter.parseProductSizeAdditionalFields(if (cursor.isNull(additionalFieldsIndex)) null else cursor.getString(additionalFieldsIndex))
                    val attributeValueId = if (cursor.isNull(attributeValueIdIndex)) null else cursor.getString(attributeValueIdIndex)
                    val attributeId = if (cursor.isNull(attributeIdIndex)) null else cursor.getString(attributeIdIndex)
                    val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val groupAttributeId = if (cursor.isNull(groupAttributeIdIndex)) null else cursor.getString(groupAttributeIdIndex)
                    val groupAttributeValueId = if (cursor.isNull(groupAttributeValueIdIndex)) null else cursor.getString(groupAttributeValueIdIndex)
                    val groupName = if (cursor.isNull(groupNameIndex)) null else cursor.getString(groupNameIndex)
                    val icon = if (cursor.isNull(iconIndex)) null else cursor.getString(iconIndex)
                    val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                    val isNew = cursor.getInt(isNewIndex) != 0
                    val showTemplate = cursor.getInt(showTemplateIndex) != 0
                    val isConfigurableProduct = cursor.getInt(isConfigurableProductIndex) != 0
                    val productConfig = JsonValueConverter.parseCustomEntity(if (cursor.isNull(productConfigIndex)) null else cursor.getString(productConfigIndex))
                    // ProductSizeInsertionAdapter stores unitPrice as plain decimal text, so it is
                    // parsed back from a string here.
                    val unitPrice = JsonValueConverter.parseBigDecimal(if (cursor.isNull(unitPriceIndex)) null else cursor.getString(unitPriceIndex))
                    val pagesSettings = JsonMapConverter.parseIntegerMap(if (cursor.isNull(pagesSettingsIndex)) null else cursor.getString(pagesSettingsIndex))
                    val photosSettings = JsonMapConverter.parseIntegerMap(if (cursor.isNull(photosSettingsIndex)) null else cursor.getString(photosSettingsIndex))
                    val attributeValues = JsonMapConverter.parseStringMap(if (cursor.isNull(attributeValuesIndex)) null else cursor.getString(attributeValuesIndex))
                    val coverColors = JsonListConverter.parseStringList(if (cursor.isNull(coverColorsIndex)) null else cursor.getString(coverColorsIndex))
                    val frameColors = JsonListConverter.parseFrameColorList(if (cursor.isNull(frameColorsIndex)) null else cursor.getString(frameColorsIndex))
                    val frameRebate = JsonListConverter.parseFloatList(if (cursor.isNull(frameRebateIndex)) null else cursor.getString(frameRebateIndex))
                    val frameThickness = JsonListConverter.parseFloatList(if (cursor.isNull(frameThicknessIndex)) null else cursor.getString(frameThicknessIndex))
                    val upgradableComponents = JsonListConverter.parseStringList(if (cursor.isNull(upgradableComponentsIndex)) null else cursor.getString(upgradableComponentsIndex))
                    val productImages = JsonListConverter.parseProductImageList(if (cursor.isNull(productImagesIndex)) null else cursor.getString(productImagesIndex))
                    val freeShippingTierEnabled = cursor.getInt(freeShippingTierEnabledIndex) != 0
                    result = ProductSizeEntity(
                        sizeId, productFamilyId, productMenuId, additionalFields, attributeValueId, attributeId,
                        displayName, description, groupAttributeId, groupAttributeValueId, groupName, icon, currency,
                        isNew, showTemplate, isConfigurableProduct, productConfig, unitPrice, pagesSettings,
                        photosSettings, attributeValues, coverColors, frameColors, frameRebate, frameThickness,
                        upgradableComponents, productImages, freeShippingTierEnabled
                    )
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        }
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Existence check on family code. As in existsProductSizeByAttributeValueId, the EXISTS
     * subquery always yields exactly one row.
     */
    override suspend fun existsProductFamilyByCode(code: String): Boolean {
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM ProductFamilyEntity WHERE code = ?)", 1)
        query.bindString(1, code)
        val signal = CancellationSignal()
        val callable = BooleanColumnQuery(this, query)
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Returns the id column of the first menu whose code matches, not a productMenuId. A null code
     * binds SQL NULL and matches no row.
     */
    override suspend fun getProductMenuIdByCode(code: String?): String? {
        val query = RoomSQLiteQuery.acquire("SELECT id FROM ProductMenuEntity WHERE code = ? LIMIT 1", 1)
        if (code == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, code)
        }
        val signal = CancellationSignal()
        val callable = FirstStringQuery(this, query)
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Single-row version of the getProductFamilies mapping. Returns null when no row has this id,
     * and always when the id is null.
     */
    override suspend fun getProductFamily(id: String?): ProductFamilyEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductFamilyEntity WHERE id = ? LIMIT 1", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val signal = CancellationSignal()
        val callable = Callable<ProductFamilyEntity?> {
            val cursor = androidx.room.util.query(db, query, false, null)
            try {
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val productMenuIdIndex = getColumnIndexOrThrow(cursor, "productMenuId")
                val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                val pagePerSlideIndex = getColumnIndexOrThrow(cursor, "pagePerSlide")
                val platformTypeIndex = getColumnIndexOrThrow(cursor, "platformType")
                val actionUrlIndex = getColumnIndexOrThrow(cursor, "actionUrl")
                val codeIndex = getColumnIndexOrThrow(cursor, "code")
                val thumbnailIndex = getColumnIndexOrThrow(cursor, "productFamilyThumbnail")
                val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                val imagesIndex = getColumnIndexOrThrow(cursor, "images")
                val attributesIndex = getColumnIndexOrThrow(cursor, "attributes")
                var result: ProductFamilyEntity? = null
                if (cursor.moveToFirst()) {
                    val familyId = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                    val productMenuId = if (cursor.isNull(productMenuIdIndex)) null else cursor.getString(productMenuIdIndex)
                    val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val pagePerSlide = cursor.getInt(pagePerSlideIndex)
                    val platformType = if (cursor.isNull(platformTypeIndex)) null else cursor.getString(platformTypeIndex)
                    val actionUrl = if (cursor.isNull(actionUrlIndex)) null else cursor.getString(actionUrlIndex)
                    val familyCode = if (cursor.isNull(codeIndex)) null else cursor.getString(codeIndex)
                    val thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
                    val isNew = cursor.getInt(isNewIndex) != 0
                    val images = JsonListConverter.parseStringList(if (cursor.isNull(imagesIndex)) null else cursor.getString(imagesIndex))
                    val attributes = JsonListConverter.parseProductAttributeList(if (cursor.isNull(attributesIndex)) null else cursor.getString(attributesIndex))
                    result = ProductFamilyEntity(familyId, productMenuId, displayName, description, pagePerSlide, images, attributes, platformType, actionUrl, familyCode, isNew, thumbnail)
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        }
        return CoroutinesRoom.execute(db, false, signal, callable)
    }

    /**
     * Looks up the first size by attributeValueId alone and maps it through ProductRoomQueryCopy
     * on Room's transaction dispatcher. A null id matches no row.
     */
    override suspend fun getProductSizeByAttributeValue(attributeValueId: String?): ProductConfigResult? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductSizeEntity WHERE attributeValueId = ? LIMIT 1", 1)
        if (attributeValueId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, attributeValueId)
        }
        val signal = CancellationSignal()
        val callable = ProductRoomQueryCopy(this, query)
        return CoroutinesRoom.execute(db, true, signal, callable)
    }

    /**
     * Loads every family whose productMenuId equals productId, each paired with all of its sizes,
     * using the same two-pass scheme as getProductFamilyWithSizesByCode. No matching rows, which
     * includes a null productId, gives an empty list.
     */
    override suspend fun getProductFamiliesWithSizes(productId: String?): List<FamilyWithAttributes> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ProductFamilyEntity WHERE productMenuId = ?", 1)
        if (productId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, productId)
        }
        val signal = CancellationSignal()
        val callable = Callable<List<FamilyWithAttributes>> {
            val database = db
            database.beginTransaction()
            try {
                val cursor = androidx.room.util.query(database, query, true, null)
                try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val productMenuIdIndex = getColumnIndexOrThrow(cursor, "productMenuId")
                    val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                    val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                    val pagePerSlideIndex = getColumnIndexOrThrow(cursor, "pagePerSlide")
                    val platformTypeIndex = getColumnIndexOrThrow(cursor, "platformType")
                    val actionUrlIndex = getColumnIndexOrThrow(cursor, "actionUrl")
                    val codeIndex = getColumnIndexOrThrow(cursor, "code")
                    val thumbnailIndex = getColumnIndexOrThrow(cursor, "productFamilyThumbnail")
                    val isNewIndex = getColumnIndexOrThrow(cursor, "isNew")
                    val imagesIndex = getColumnIndexOrThrow(cursor, "images")
                    val attributesIndex = getColumnIndexOrThrow(cursor, "attributes")
                    // One entry per distinct family id. If an id appears on two rows, both rows
                    // are later given the same list object.
                    val sizesByFamily = ArrayMap<String, ArrayList<ProductSizeEntity>>()
                    while (cursor.moveToNext()) {
                        val key = cursor.getString(idIndex)
                        if (sizesByFamily[key] == null) {
                            sizesByFamily[key] = ArrayList()
                        }
                    }
                    // Required here: the second loop uses moveToNext, so without rewinding it
                    // would start past the last row and return an empty list.
                    cursor.moveToPosition(-1)
                    fetchRelationshipProductSizeEntity(sizesByFamily)
                    // Capacity is the row count, since each row yields exactly one
                    // FamilyWithAttributes.
                    val result = ArrayList<FamilyWithAttributes>(cursor.count)
                    while (cursor.moveToNext()) {
                        val family: ProductFamilyEntity?
                        if (cursor.isNull(idIndex) && cursor.isNull(productMenuIdIndex) && cursor.isNull(displayNameIndex)
                            && cursor.isNull(descriptionIndex) && cursor.isNull(pagePerSlideIndex)
                            && cursor.isNull(platformTypeIndex) && cursor.isNull(actionUrlIndex)
                            && cursor.isNull(codeIndex) && cursor.isNull(thumbnailIndex) && cursor.isNull(isNewIndex)
                            && cursor.isNull(imagesIndex) && cursor.isNull(attributesIndex)
                        ) {
                            family = null
                        } else {
                            val familyId = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                            val productMenuId = if (cursor.isNull(productMenuIdIndex)) null else cursor.getString(productMenuIdIndex)
                            val displayName = if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex)
                            val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                            val pagePerSlide = cursor.getInt(pagePerSlideIndex)
                            val platformType = if (cursor.isNull(platformTypeIndex)) null else cursor.getString(platformTypeIndex)
                            val actionUrl = if (cursor.isNull(actionUrlIndex)) null else cursor.getString(actionUrlIndex)
                            val familyCode = if (cursor.isNull(codeIndex)) null else cursor.getString(codeIndex)
                            val thumbnail = if (cursor.isNull(thumbnailIndex)) null else cursor.getString(thumbnailIndex)
                            val isNew = cursor.getInt(isNewIndex) != 0
                            val images = JsonListConverter.parseStringList(if (cursor.isNull(imagesIndex)) null else cursor.getString(imagesIndex))
                            val attributes = JsonListConverter.parseProductAttributeList(if (cursor.isNull(attributesIndex)) null else cursor.getString(attributesIndex))
                            family = ProductFamilyEntity(familyId, productMenuId, displayName, description, pagePerSlide, images, attributes, platformType, actionUrl, familyCode, isNew, thumbnail)
                        }
                        // Pairs the family with the list filled by
                        // fetchRelationshipProductSizeEntity. A family with no sizes still gets a
                        // list, which is then empty.
                        var sizes = sizesByFamily[cursor.getString(idIndex)]
                        if (sizes == null) {
                            sizes = ArrayList()
                        }
                        result.add(FamilyWithAttributes(family, sizes))
                    }
                    database.setTransactionSuccessful()
                    result
                } finally {
                    cursor.close()
                    query.release()
                }
            } finally {
                database.endTransaction()
            }
        }
        return CoroutinesRoom.execute(db, true, signal, callable)
    }

    /**
     * Fills the values of map, whose keys are family ids, with the matching ProductFamilyEntity
     * rows. Keys without a matching row keep their existing value, and an empty map returns
     * without querying.
     */
    fun fetchRelationshipProductFamilyEntity(map: ArrayMap<String, ProductFamilyEntity?>) {
        val keySet = map.keys
        if (keySet.isEmpty()) {
            return
        }
        // SQLite accepts at most 999 bind parameters, so larger key sets are loaded in batches
        if (map.size > 999) {
            // For example, 2500 keys are loaded as three queries of 999, 999 and 502 keys. Each
            // batch map starts with null values and is copied back into map with putAll, because
            // the recursive call writes its results only into innerMap.
            var innerMap = ArrayMap<String, ProductFamilyEntity?>(999)
            val limit = map.size
            var mapIndex = 0
            var tmpIndex = 0
            while (mapIndex < limit) {
                innerMap.put(map.keyAt(mapIndex), null)
                mapIndex++
                tmpIndex++
                if (tmpIndex == 999) {
                    fetchRelationshipProductFamilyEntity(innerMap)
                    map.putAll(innerMap as Map<String, ProductFamilyEntity?>)
                    innerMap = ArrayMap(999)
                    tmpIndex = 0
                }
            }
            // Loads the last partial batch, the 502 keys in the example above. When the size is an
            // exact multiple of 999, tmpIndex is 0 and this step is skipped.
            if (tmpIndex > 0) {
                fetchRelationshipProductFamilyEntity(innerMap)
                map.putAll(innerMap as Map<String, ProductFamilyEntity?>)
            }
            return
        }
        // The explicit column list fixes each column's position, so the reads below can use
        // indexes 0 to 11 directly.
        val builder = StringBuilder("SELECT `id`,`productMenuId`,`displayName`,`description`,`pagePerSlide`,`platformType`,`actionUrl`,`code`,`productFamilyThumbnail`,`isNew`,`images`,`attributes` FROM `ProductFamilyEntity` WHERE `id` IN (")
        val inputSize = keySet.size
        appendPlaceholders(builder, inputSize)
        // appendPlaceholders adds inputSize comma-separated ? marks. For 3 keys the clause ends IN
        // (?,?,?) and the query takes 3 arguments.
        val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), inputSize + 0)
        var argIndex = 1
        // Arguments are bound in keySet iteration order, starting at 1. Any key order works,
        // because IN does not depend on order.
        for (key in keySet) {
            if (key == null) {
                query.bindNull(argIndex)
            } else {
                query.bindString(argIndex, key)
            }
            argIndex++
        }
        val cursor = androidx.room.util.query(db, query, false, null)
        try {
            // If the id column is missing, the method returns with map untouched.
            val keyIndex = getColumnIndex(cursor, "id")
            if (keyIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val key = cursor.getString(keyIndex)
                // Only rows whose id is one of the requested keys are stored, and each replaces
                // that key's value.
                if (map.containsKey(key)) {
                    val familyId = if (cursor.isNull(0)) null else cursor.getString(0)
                    val productMenuId = if (cursor.isNull(1)) null else cursor.getString(1)
                    val displayName = if (cursor.isNull(2)) null else cursor.getString(2)
                    val description = if (cursor.isNull(3)) null else cursor.getString(3)
                    val pagePerSlide = cursor.getInt(4)
                    val platformType = if (cursor.isNull(5)) null else cursor.getString(5)
                    val actionUrl = if (cursor.isNull(6)) null else cursor.getString(6)
                    val familyCode = if (cursor.isNull(7)) null else cursor.getString(7)
                    val thumbnail = if (cursor.isNull(8)) null else cursor.getString(8)
                    val isNew = cursor.getInt(9) != 0
                    val images = JsonListConverter.parseStringList(if (cursor.isNull(10)) null else cursor.getString(10))
                    val attributes = JsonListConverter.parseProductAttributeList(if (cursor.isNull(11)) null else cursor.getString(11))
                    map.put(key, ProductFamilyEntity(familyId, productMenuId, displayName, description, pagePerSlide, images, attributes, platformType, actionUrl, familyCode, isNew, thumbnail))
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * Appends to each list in map, whose keys are family ids, every ProductSizeEntity whose
     * productFamilyId equals the key. Lists are added to, not cleared, so calling it twice with
     * the same map lists each size twice. An empty map returns without querying.
     */
    fun fetchRelationshipProductSizeEntity(map: ArrayMap<String, ArrayList<ProductSizeEntity>>) {
        val keySet = map.keys
        if (keySet.isEmpty()) {
            return
        }
        // SQLite accepts at most 999 bind parameters, so larger key sets are loaded in batches
        if (map.size > 999) {
            var innerMap = ArrayMap<String, ArrayList<ProductSizeEntity>>(999)
            val limit = map.size
            var mapIndex = 0
            var tmpIndex = 0
            while (mapIndex < limit) {
                // innerMap holds the same list objects as map, so rows appended during the
                // recursive call already land in the caller's lists. Unlike in
                // fetchRelationshipProductFamilyEntity, nothing has to be copied back.
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex))
                mapIndex++
                tmpIndex++
                if (tmpIndex == 999) {
                    fetchRelationshipProductSizeEntity(innerMap)
                    innerMap = ArrayMap(999)
                    tmpIndex = 0
                }
            }
            if (tmpIndex > 0) {
                fetchRelationshipProductSizeEntity(innerMap)
            }
            return
        }
        // The positions in this column list must match the indexes 0 to 27 read below. The same 28
        // columns, in the same order, are written by ProductSizeInsertionAdapter.
        val builder = StringBuilder("SELECT `id`,`productFamilyId`,`productMenuId`,`additionalFields`,`attributeValueId`,`attributeId`,`displayName`,`description`,`groupAttributeId`,`groupAttributeValueId`,`groupName`,`icon`,`currency`,`isNew`,`showTemplate`,`isConfigurableProduct`,`productConfig`,`unitPrice`,`pagesSettings`,`photosSettings`,`attributeValues`,`coverColors`,`frameColors`,`frameRebate`,`frameThickness`,`upgradableComponents`,`productImages`,`freeShippingTierEnabled` FROM `ProductSizeEntity` WHERE `productFamilyId` IN (")
        val inputSize = keySet.size
        appendPlaceholders(builder, inputSize)
        val query = RoomSQLiteQuery.acquire(builder.append(")").toString(), inputSize + 0)
        var argIndex = 1
        for (key in keySet) {
            if (key == null) {
                query.bindNull(argIndex)
            } else {
                query.bindString(argIndex, key)
            }
            argIndex++
        }
        val cursor = androidx.room.util.query(db, query, false, null)
        try {
            // Rows are grouped by productFamilyId. If that column is missing, the lists are left
            // as they were.
            val keyIndex = getColumnIndex(cursor, "productFamilyId")
            if (keyIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val key = cursor.getString(keyIndex)
                // A row whose family id is not a key in map is skipped.
                val sizes = map[key]
                if (sizes != null) {
                    // The first three columns are read without null checks. Every later text
                    // column is checked with isNull first.
                    val sizeId = cursor.getString(0)
                    val productFamilyId = cursor.getString(1)
                    val productMenuId = cursor.getString(2)
                    val additionalFields = JsonValueConverter.parseProductSizeAdditionalFields(if (cursor.isNull(3)) null else cursor.getString(3))
                    val attributeValueId = if (cursor.isNull(4)) null else cursor.getString(4)
                    val attributeId = if (cursor.isNull(5)) null else cursor.getString(5)
                    val displayName = if (cursor.isNull(6)) null else cursor.getString(6)
                    val description = if (cursor.isNull(7)) null else cursor.getString(7)
                    val groupAttributeId = if (cursor.isNull(8)) null else cursor.getString(8)
                    val groupAttributeValueId = if (cursor.isNull(9)) null else cursor.getString(9)
                    val groupName = if (cursor.isNull(10)) null else cursor.getString(10)
                    val icon = if (cursor.isNull(11)) null else cursor.getString(11)
                    val currency = if (cursor.isNull(12)) null else cursor.getString(12)
                    val isNew = cursor.getInt(13) != 0
                    val showTemplate = cursor.getInt(14) != 0
                    val isConfigurableProduct = cursor.getInt(15) != 0
                    val productConfig = JsonValueConverter.parseCustomEntity(if (cursor.isNull(16)) null else cursor.getString(16))
                    val unitPrice = JsonValueConverter.parseBigDecimal(if (cursor.isNull(17)) null else cursor.getString(17))
                    val pagesSettings = JsonMapConverter.parseIntegerMap(if (cursor.isNull(18)) null else cursor.getString(18))
                    val photosSettings = JsonMapConverter.parseIntegerMap(if (cursor.isNull(19)) null else cursor.getString(19))
                    val attributeValues = JsonMapConverter.parseStringMap(if (cursor.isNull(20)) null else cursor.getString(20))
                    val coverColors = JsonListConverter.parseStringList(if (cursor.isNull(21)) null else cursor.getString(21))
                    val frameColors = JsonListConverter.parseFrameColorList(if (cursor.isNull(22)) null else cursor.getString(22))
                    val frameRebate = JsonListConverter.parseFloatList(if (cursor.isNull(23)) null else cursor.getString(23))
                    val frameThickness = JsonListConverter.parseFloatList(if (cursor.isNull(24)) null else cursor.getString(24))
                    val upgradableComponents = JsonListConverter.parseStringList(if (cursor.isNull(25)) null else cursor.getString(25))
                    val productImages = JsonListConverter.parseProductImageList(if (cursor.isNull(26)) null else cursor.getString(26))
                    val freeShippingTierEnabled = cursor.getInt(27) != 0
                    // Sizes are appended in the order the cursor returns them, and this query has
                    // no ORDER BY to fix that order.
                    sizes.add(
                        ProductSizeEntity(
                            sizeId, productFamilyId, productMenuId, additionalFields, attributeValueId, attributeId,
                            displayName, description, groupAttributeId, groupAttributeValueId, groupName, icon, currency,
                            isNew, showTemplate, isConfigurableProduct, productConfig, unitPrice, pagesSettings,
                            photosSettings, attributeValues, coverColors, frameColors, frameRebate, frameThickness,
                            upgradableComponents, productImages, freeShippingTierEnabled
                        )
                    )
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * Blocking delete of every family row inside one transaction. It asserts it is not inside a
     * suspending transaction.
     */
    fun deleteAllProductFamilies() {
        val database = db
        database.assertNotSuspendingTransaction()
        val deleteQuery = productFamilyDeleteQuery
        val statement = deleteQuery.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            // Returns the statement to the shared pool after the transaction ends, even if the
            // delete threw.
            deleteQuery.release(statement)
        }
    }

    /**
     * Suspend version of the delete pattern, for menus. The callable begins and ends its own
     * transaction and always releases the statement, and CoroutinesRoom.execute runs it with
     * inTransaction true.
     */
    suspend fun deleteAllProductMenus() {
        val callable = Callable {
            val deleteQuery = productMenuDeleteQuery
            val statement = deleteQuery.acquire()
            val database = db
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
                deleteQuery.release(statement)
            }
        }
        CoroutinesRoom.execute(db, true, callable)
    }

    /**
     * Blocking delete of every size row, using the same transaction and release pattern as
     * deleteAllProductFamilies.
     */
    fun deleteAllProductSizes() {
        val database = db
        database.assertNotSuspendingTransaction()
        val deleteQuery = productSizeDeleteQuery
        val statement = deleteQuery.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteQuery.release(statement)
        }
    }
}
