/*
 * Runs a prepared Room statement and turns the first row it returns into a ProductConfigResult
 * that pairs a ProductSizeEntity with its ProductFamilyEntity. The work happens in one
 * transaction, in two passes over the cursor. The first pass only collects product family ids as
 * map keys for the DAO's relationship fetch. The second pass reads the first row column by column,
 * parsing JSON-encoded columns through the converter classes. Resources are released in a fixed
 * order: cursor, then statement, then transaction. The method returns null when the statement
 * matches nothing.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.ixritra.android.data.room.dao.ProductCatalogDao;

import app.json.JsonListConverter;
import app.json.JsonMapConverter;
import app.json.JsonValueConverter;

import com.ixritra.android.data.room.model.ProductFamilyEntity;
import ci.ProductConfigResult;
import ci.ProductSizeEntity;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.ArrayMap;

import java.util.concurrent.Callable;

/**
 * Holds everything one execution needs; the caller decides where call() runs, for example on a
 * background executor, because the body does blocking database work.
 */
public final class ProductRoomQueryCopy implements Callable<ProductConfigResult> {
    /**
     * Used for the database handle and for the relationship fetch that resolves family ids into
     * entities.
     */
    public final ProductCatalogDao dao;
    /**
     * Released back to Room at the end of call(). Precondition: do not call the same instance
     * twice.
     */
    public final RoomSQLiteQuery query;

    public ProductRoomQueryCopy(ProductCatalogDao productCatalogDao,
                                RoomSQLiteQuery roomSqlQuery) {
        this.dao = productCatalogDao;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final ProductConfigResult call() throws Exception {
        ProductCatalogDao productCatalogDao = this.dao;
        // Every database action below goes through this handle, including the relationship fetch
        // made by the DAO on the same database.
        RoomDatabase database = productCatalogDao.getDb();
        // Opened before the cursor and closed last, so the main query and the relationship fetch
        // share one transaction.
        database.beginTransaction();
        try {
            RoomSQLiteQuery statement = this.query;
            // The cursor must be closed on every path, which the inner finally guarantees.
            Cursor cursor = DBUtil.query(database, statement, true);
            try {
                // Each index comes from the column name, not its position, so the SQL may list
                // columns in any order. getColumnIndexOrThrow throws when a name is absent, which
                // aborts the call before any row is read and leaves the transaction unmarked.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int productFamilyIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "productFamilyId");
                int productMenuIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "productMenuId");
                int additionalFieldsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "additionalFields");
                int attributeValueIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "attributeValueId");
                int attributeIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "attributeId");
                int displayNameIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "displayName");
                int descriptionIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "description");
                int groupAttributeIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "groupAttributeId");
                int groupAttributeValueIdIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "groupAttributeValueId");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "groupName");
                int iconIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "icon");
                int currencyIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "currency");
                int isNewIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "isNew");
                int showTemplateIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "showTemplate");
                int isConfigurableProductIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "isConfigurableProduct");
                int productConfigIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "productConfig");
                int unitPriceIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "unitPrice");
                int pagesSettingsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "pagesSettings");
                int photosSettingsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "photosSettings");
                int attributeValuesIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "attributeValues");
                int coverColorsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "coverColors");
                int frameColorsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "frameColors");
                int frameRebateIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "frameRebate");
                int frameThicknessIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "frameThickness");
                int upgradableComponentsIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "upgradableComponents");
                int productImagesIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "productImages");
                int freeShippingTierEnabledIndex = CursorUtil.getColumnIndexOrThrow(
                        cursor, "freeShippingTierEnabled");
                // Family ids are stored as keys with null values so the relationship fetch can
                // resolve them together. Duplicate ids keep a single key: rows with ids X, Y and X
                // give a map of size two.
                ArrayMap<String, ProductFamilyEntity> arrayMap = new ArrayMap<>();
                // The first pass reads only the family id column; nothing else is decoded here.
                while (cursor.moveToNext()) {
                    arrayMap.put(cursor.getString(productFamilyIdIndex), null);
                }
                // Returns the cursor to before the first row after the first pass; the second pass
                // below starts from moveToFirst.
                cursor.moveToPosition(-1);
                // The same map object is read again further down, so its contents after this call
                // decide which family ends up in the result.
                productCatalogDao.fetchRelationshipProductFamilyEntity(arrayMap);
                // Stays null when the cursor is empty, and null is what the caller then receives.
                ProductConfigResult productConfigResult = null;
                // Only the first row is mapped. Extra rows matched by the statement influence only
                // the map keys, never the returned entity.
                if (cursor.moveToFirst()) {
                    // A row whose columns are all null carries no size entity
                    boolean allColumnsNull = cursor.isNull(idIndex) && cursor.isNull(
                            productFamilyIdIndex) && cursor.isNull(
                            productMenuIdIndex) && cursor.isNull(
                            additionalFieldsIndex) && cursor.isNull(
                            attributeValueIdIndex) && cursor.isNull(
                            attributeIdIndex) && cursor.isNull(
                            displayNameIndex) && cursor.isNull(
                            descriptionIndex) && cursor.isNull(
                            groupAttributeIdIndex) && cursor.isNull(
                            groupAttributeValueIdIndex) && cursor.isNull(
                            groupNameIndex) && cursor.isNull(
                            iconIndex) && cursor.isNull(
                            currencyIndex) && cursor.isNull(
                            isNewIndex) && cursor.isNull(
                            showTemplateIndex) && cursor.isNull(
                            isConfigurableProductIndex) && cursor.isNull(
                            productConfigIndex) && cursor.isNull(
                            unitPriceIndex) && cursor.isNull(
                            pagesSettingsIndex) && cursor.isNull(
                            photosSettingsIndex) && cursor.isNull(
                            attributeValuesIndex) && cursor.isNull(
                            coverColorsIndex) && cursor.isNull(
                            frameColorsIndex) && cursor.isNull(
                            frameRebateIndex) && cursor.isNull(
                            frameThicknessIndex) && cursor.isNull(
                            upgradableComponentsIndex)
                            && cursor.isNull(
                            productImagesIndex) && cursor.isNull(
                            freeShippingTierEnabledIndex);
                    ProductSizeEntity productSizeEntity;
                    // A row that is entirely null gives a null size entity, yet a
                    // ProductConfigResult is still built with whatever the map holds for the row's
                    // family id.
                    if (allColumnsNull) {
                        productSizeEntity = null;
                    } else {
                        // Each text column becomes null when SQL NULL, otherwise its string. Each
                        // JSON column passes its raw text, or null, to a converter, which decides
                        // what a null or malformed value becomes.
                        productSizeEntity = new ProductSizeEntity(
                                cursor.isNull(
                                        idIndex) ? null : cursor.getString(
                                        idIndex),
                                cursor.isNull(
                                        productFamilyIdIndex) ? null : cursor.getString(
                                        productFamilyIdIndex),
                                cursor.isNull(
                                        productMenuIdIndex) ? null : cursor.getString(
                                        productMenuIdIndex),
                                JsonValueConverter.parseProductSizeAdditionalFields(
                                        cursor.isNull(additionalFieldsIndex) ? null
                                                : cursor.getString(
                                                        additionalFieldsIndex)),
                                cursor.isNull(
                                        attributeValueIdIndex) ? null : cursor.getString(
                                        attributeValueIdIndex),
                                cursor.isNull(
                                        attributeIdIndex) ? null : cursor.getString(
                                        attributeIdIndex),
                                cursor.isNull(
                                        displayNameIndex) ? null : cursor.getString(
                                        displayNameIndex),
                                cursor.isNull(
                                        descriptionIndex) ? null : cursor.getString(
                                        descriptionIndex),
                                cursor.isNull(
                                        groupAttributeIdIndex) ? null
                                        : cursor.getString(groupAttributeIdIndex),
                                cursor.isNull(
                                        groupAttributeValueIdIndex) ? null
                                        : cursor.getString(groupAttributeValueIdIndex),
                                cursor.isNull(
                                        groupNameIndex) ? null
                                        : cursor.getString(groupNameIndex),
                                cursor.isNull(
                                        iconIndex) ? null
                                        : cursor.getString(iconIndex),
                                cursor.isNull(
                                        currencyIndex) ? null
                                        : cursor.getString(currencyIndex),
                                cursor.getInt(isNewIndex)
                                        != 0, cursor.getInt(showTemplateIndex) != 0,
                                cursor.getInt(isConfigurableProductIndex) != 0,
                                JsonValueConverter.parseCustomEntity(
                                        cursor.isNull(productConfigIndex) ? null
                                                : cursor.getString(
                                                        productConfigIndex)),
                                JsonValueConverter.parseBigDecimal(
                                        cursor.isNull(unitPriceIndex) ? null
                                                : cursor.getString(
                                                        unitPriceIndex)),
                                JsonMapConverter.parseIntegerMap(
                                        cursor.isNull(pagesSettingsIndex) ? null
                                                : cursor.getString(
                                                        pagesSettingsIndex)),
                                JsonMapConverter.parseIntegerMap(
                                        cursor.isNull(photosSettingsIndex) ? null
                                                : cursor.getString(
                                                        photosSettingsIndex)),
                                JsonMapConverter.parseStringMap(
                                        cursor.isNull(attributeValuesIndex) ? null
                                                : cursor.getString(
                                                        attributeValuesIndex)),
                                JsonListConverter.parseStringList(
                                        cursor.isNull(coverColorsIndex) ? null
                                                : cursor.getString(
                                                        coverColorsIndex)),
                                JsonListConverter.parseFrameColorList(
                                        cursor.isNull(frameColorsIndex) ? null
                                                : cursor.getString(
                                                        frameColorsIndex)),
                                JsonListConverter.parseFloatList(
                                        cursor.isNull(frameRebateIndex) ? null
                                                : cursor.getString(
                                                        frameRebateIndex)),
                                JsonListConverter.parseFloatList(
                                        cursor.isNull(frameThicknessIndex) ? null
                                                : cursor.getString(
                                                        frameThicknessIndex)),
                                JsonListConverter.parseStringList(
                                        cursor.isNull(upgradableComponentsIndex) ? null
                                                : cursor.getString(
                                                        upgradableComponentsIndex)),
                                JsonListConverter.parseProductImageList(
                                        cursor.isNull(productImagesIndex) ? null
                                                : cursor.getString(productImagesIndex)),
                                cursor.getInt(freeShippingTierEnabledIndex) != 0);
                    }
                    // The family is read from the map under this row's family id string. If the
                    // map has no entry for that id, getOrDefault yields null, and the result
                    // carries a null family.
                    productConfigResult = new ProductConfigResult(
                            arrayMap.getOrDefault(
                                    cursor.getString(productFamilyIdIndex),
                                    null),
                            productSizeEntity);
                }
                // Marks the transaction successful only after every column has been parsed without
                // an exception. A failure earlier leaves it unmarked, so it rolls back.
                database.setTransactionSuccessful();
                return productConfigResult;
            } finally {
                // Runs even when parsing throws, so the cursor never outlives the call.
                cursor.close();
                // Returns the statement to Room after the cursor is closed and before the
                // transaction ends.
                statement.release();
            }
        } finally {
            // Commits the transaction if it was marked successful, otherwise rolls it back. It
            // runs last, after the cursor and statement are already released.
            database.endTransaction();
        }
    }
}
