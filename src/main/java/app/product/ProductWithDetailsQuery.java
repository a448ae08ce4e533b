/*
 * Loads one product size row together with its product family as a ProductConfigResult. call opens
 * a transaction, runs the stored query and resolves every needed column by name. It then makes a
 * first pass over all rows to gather family ids and asks the DAO to fill them in a single
 * relationship fetch. Next it decodes only the first row, turning integer flags into booleans and
 * JSON text columns into maps, lists and value objects through the app.json converters. The
 * cursor, the query and the transaction are closed in finally blocks whether call returns or
 * throws.
 */
package app.product;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import ci.ProductConfigResult;
import com.ixritra.android.data.room.model.ProductFamilyEntity;
import ci.ProductSizeEntity;
import app.json.JsonListConverter;
import app.json.JsonMapConverter;
import app.json.JsonValueConverter;

import com.ixritra.android.data.model.FrameColor;
import com.ixritra.android.data.model.ProductImage;
import com.ixritra.android.data.model.ProductSizeAdditionalFields;
import com.ixritra.android.data.room.dao.ProductCatalogDao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Each instance wraps one prepared query and should be called once, because call releases that
 * query when it finishes.
 */
public final class ProductWithDetailsQuery implements Callable<ProductConfigResult> {
    public final ProductCatalogDao dao;
    public final RoomSQLiteQuery sqlQuery;

    /**
     * The DAO supplies both the database and the relationship loader used in call.
     */
    public ProductWithDetailsQuery(ProductCatalogDao productCatalogDao, RoomSQLiteQuery sqlQuery) {
        this.dao = productCatalogDao;
        this.sqlQuery = sqlQuery;
    }

    @Override
    public final ProductConfigResult call() throws Exception {
        ProductCatalogDao productCatalogDao = this.dao;
        int idColumnIndex;
        int productFamilyIdColumnIndex;
        int productMenuIdColumnIndex;
        int additionalFieldsColumnIndex;
        int attributeValueIdColumnIndex;
        int attributeIdColumnIndex;
        int displayNameColumnIndex;
        int descriptionColumnIndex;
        int groupAttributeIdColumnIndex;
        int groupAttributeValueIdColumnIndex;
        int groupNameColumnIndex;
        int iconColumnIndex;
        int currencyColumnIndex;
        int isNewColumnIndex;
        int showTemplateColumnIndex;
        int isConfigurableProductColumnIndex;
        int productConfigColumnIndex;
        int unitPriceColumnIndex;
        int pagesSettingsColumnIndex;
        SimpleArrayMap loadedFamilies;
        // The main query and the relationship fetch both run inside this one transaction, so they
        // read the same database state; if anything throws before setTransactionSuccessful,
        // endTransaction rolls the transaction back.
        RoomDatabase roomDatabase = productCatalogDao.getDb();
        roomDatabase.beginTransaction();
        try {
            ProductConfigResult productConfigResult;
            RoomSQLiteQuery sqlQuery = this.sqlQuery;
            Cursor cursor = DBUtil.query(roomDatabase, sqlQuery, true);
            try {
                // Columns are looked up by name rather than by position, so the SELECT order of
                // the query does not matter.
                idColumnIndex = CursorUtil.getColumnIndex(cursor, "id");
                productFamilyIdColumnIndex = CursorUtil.getColumnIndex(cursor, "productFamilyId");
                productMenuIdColumnIndex = CursorUtil.getColumnIndex(cursor, "productMenuId");
                additionalFieldsColumnIndex = CursorUtil.getColumnIndex(cursor, "additionalFields");
                attributeValueIdColumnIndex = CursorUtil.getColumnIndex(cursor, "attributeValueId");
                attributeIdColumnIndex = CursorUtil.getColumnIndex(cursor, "attributeId");
                displayNameColumnIndex = CursorUtil.getColumnIndex(cursor, "displayName");
                descriptionColumnIndex = CursorUtil.getColumnIndex(cursor, "description");
                groupAttributeIdColumnIndex = CursorUtil.getColumnIndex(cursor, "groupAttributeId");
                groupAttributeValueIdColumnIndex = CursorUtil.getColumnIndex(cursor, "groupAttributeValueId");
                groupNameColumnIndex = CursorUtil.getColumnIndex(cursor, "groupName");
                iconColumnIndex = CursorUtil.getColumnIndex(cursor, "icon");
                currencyColumnIndex = CursorUtil.getColumnIndex(cursor, "currency");
                isNewColumnIndex = CursorUtil.getColumnIndex(cursor, "isNew");
                showTemplateColumnIndex = CursorUtil.getColumnIndex(cursor, "showTemplate");
                isConfigurableProductColumnIndex = CursorUtil.getColumnIndex(cursor, "isConfigurableProduct");
                productConfigColumnIndex = CursorUtil.getColumnIndex(cursor, "productConfig");
                unitPriceColumnIndex = CursorUtil.getColumnIndex(cursor, "unitPrice");
                pagesSettingsColumnIndex = CursorUtil.getColumnIndex(cursor, "pagesSettings");
                int photosSettingsColumnIndex = CursorUtil.getColumnIndex(cursor, "photosSettings");
                int attributeValuesColumnIndex = CursorUtil.getColumnIndex(cursor, "attributeValues");
                int coverColorsColumnIndex = CursorUtil.getColumnIndex(cursor, "coverColors");
                int frameColorsColumnIndex = CursorUtil.getColumnIndex(cursor, "frameColors");
                int frameRebateColumnIndex = CursorUtil.getColumnIndex(cursor, "frameRebate");
                int frameThicknessColumnIndex = CursorUtil.getColumnIndex(cursor, "frameThickness");
                int upgradableComponentsColumnIndex = CursorUtil.getColumnIndex(cursor, "upgradableComponents");
                int productImagesColumnIndex = CursorUtil.getColumnIndex(cursor, "productImages");
                int freeShippingTierEnabledColumnIndex = CursorUtil.getColumnIndex(cursor, "freeShippingTierEnabled");
                // Collect the family ids of all rows, then let the DAO fill in the related families
                ArrayMap<String, ProductFamilyEntity> familiesById = new ArrayMap<>();
                // ArrayMap keys are unique, so three rows pointing at the same family produce a
                // single key to load.
                while (cursor.moveToNext()) {
                    familiesById.put(cursor.getString(productFamilyIdColumnIndex), null);
                }
                // Resets the cursor to before the first row, undoing the id pass that left it
                // after the last row.
                cursor.moveToPosition(-1);
                // This must finish before the result is built, since the family lookup further
                // down reads its values from this same map.
                productCatalogDao.fetchRelationshipProductFamilyEntity(familiesById);
                // Only the first row becomes the result; later rows contributed family ids above
                // but are otherwise ignored, and an empty result set yields null.
                if (cursor.moveToFirst()) {
                    ProductSizeEntity productSizeEntity;
                    loadedFamilies = familiesById;
                    // The embedded entity is only absent when every one of its columns is null
                    if ((cursor.isNull(idColumnIndex) && cursor.isNull(productFamilyIdColumnIndex) && cursor.isNull(productMenuIdColumnIndex) && cursor.isNull(additionalFieldsColumnIndex) && cursor.isNull(attributeValueIdColumnIndex) && cursor.isNull(attributeIdColumnIndex) && cursor.isNull(displayNameColumnIndex) && cursor.isNull(descriptionColumnIndex) && cursor.isNull(groupAttributeIdColumnIndex) && cursor.isNull(groupAttributeValueIdColumnIndex) && cursor.isNull(groupNameColumnIndex) && cursor.isNull(iconColumnIndex) && cursor.isNull(currencyColumnIndex) && cursor.isNull(isNewColumnIndex)) && (cursor.isNull(showTemplateColumnIndex) && cursor.isNull(isConfigurableProductColumnIndex) && cursor.isNull(productConfigColumnIndex) && cursor.isNull(unitPriceColumnIndex) && cursor.isNull(pagesSettingsColumnIndex) && cursor.isNull(photosSettingsColumnIndex) && cursor.isNull(attributeValuesColumnIndex) && cursor.isNull(coverColorsColumnIndex) && cursor.isNull(frameColorsColumnIndex) && cursor.isNull(frameRebateColumnIndex) && cursor.isNull(frameThicknessColumnIndex) && cursor.isNull(upgradableComponentsColumnIndex) && cursor.isNull(productImagesColumnIndex) && cursor.isNull(freeShippingTierEnabledColumnIndex))) {
                        // Even then the result is still created, carrying the family lookup with a
                        // null size entity.
                        productSizeEntity = null;
                    } else {
                        boolean isNew;
                        boolean showTemplate;
                        boolean isConfigurableProduct;
                        boolean freeShippingTierEnabled;
                        // Each text column maps SQL NULL to a Java null explicitly instead of
                        // relying on getString for null values.
                        String id = cursor.isNull(idColumnIndex) ? null : cursor.getString(idColumnIndex);
                        String productFamilyId = cursor.isNull(productFamilyIdColumnIndex) ? null : cursor.getString(productFamilyIdColumnIndex);
                        String productMenuId = cursor.isNull(productMenuIdColumnIndex) ? null : cursor.getString(productMenuIdColumnIndex);
                        // JSON-backed columns pass null straight to their converter when the SQL
                        // value is NULL; each converter decides what a null produces.
                        ProductSizeAdditionalFields additionalFields = JsonValueConverter.parseProductSizeAdditionalFields(cursor.isNull(additionalFieldsColumnIndex) ? null : cursor.getString(additionalFieldsColumnIndex));
                        String attributeValueId = cursor.isNull(attributeValueIdColumnIndex) ? null : cursor.getString(attributeValueIdColumnIndex);
                        String attributeId = cursor.isNull(attributeIdColumnIndex) ? null : cursor.getString(attributeIdColumnIndex);
                        String displayName = cursor.isNull(displayNameColumnIndex) ? null : cursor.getString(displayNameColumnIndex);
                        String description = cursor.isNull(descriptionColumnIndex) ? null : cursor.getString(descriptionColumnIndex);
                        String groupAttributeId = cursor.isNull(groupAttributeIdColumnIndex) ? null : cursor.getString(groupAttributeIdColumnIndex);
                        String groupAttributeValueId = cursor.isNull(groupAttributeValueIdColumnIndex) ? null : cursor.getString(groupAttributeValueIdColumnIndex);
                        String groupName = cursor.isNull(groupNameColumnIndex) ? null : cursor.getString(groupNameColumnIndex);
                        String icon = cursor.isNull(iconColumnIndex) ? null : cursor.getString(iconColumnIndex);
                        String currency = cursor.isNull(currencyColumnIndex) ? null : cursor.getString(currencyColumnIndex);
                        // Flags are stored as integers: any non-zero value, such as 1 or 2,
                        // becomes true, and 0 becomes false.
                        if (cursor.getInt(isNewColumnIndex) != 0) {
                            isNew = true;
                        } else {
                            isNew = false;
                        }
                        if (cursor.getInt(showTemplateColumnIndex) != 0) {
                            showTemplate = true;
                        } else {
                            showTemplate = false;
                        }
                        if (cursor.getInt(isConfigurableProductColumnIndex) != 0) {
                            isConfigurableProduct = true;
                        } else {
                            isConfigurableProduct = false;
                        }
                        // productConfig and unitPrice go through JsonValueConverter, the settings
                        // and attribute columns through JsonMapConverter, and the colour, frame,
                        // component and image columns through JsonListConverter. Changing a
                        // converter changes the stored text format these columns must have.
                        ProductSizeEntity.ProductSizeConfig productConfig = JsonValueConverter.parseCustomEntity(cursor.isNull(productConfigColumnIndex) ? null : cursor.getString(productConfigColumnIndex));
                        // unitPrice is stored as text and becomes a BigDecimal, which holds
                        // decimal values such as 19.99 exactly, as a double cannot.
                        BigDecimal unitPrice = JsonValueConverter.parseBigDecimal(cursor.isNull(unitPriceColumnIndex) ? null : cursor.getString(unitPriceColumnIndex));
                        Map<String, Integer> pagesSettings = JsonMapConverter.parseIntegerMap(cursor.isNull(pagesSettingsColumnIndex) ? null : cursor.getString(pagesSettingsColumnIndex));
                        Map<String, Integer> photosSettings = JsonMapConverter.parseIntegerMap(cursor.isNull(photosSettingsColumnIndex) ? null : cursor.getString(photosSettingsColumnIndex));
                        HashMap<String, String> attributeValues = JsonMapConverter.parseStringMap(cursor.isNull(attributeValuesColumnIndex) ? null : cursor.getString(attributeValuesColumnIndex));
                        List<String> coverColors = JsonListConverter.parseStringList(cursor.isNull(coverColorsColumnIndex) ? null : cursor.getString(coverColorsColumnIndex));
                        List<FrameColor> frameColors = JsonListConverter.parseFrameColorList(cursor.isNull(frameColorsColumnIndex) ? null : cursor.getString(frameColorsColumnIndex));
                        // frameRebate and frameThickness share one float-list converter, so both
                        // columns must use the same stored format.
                        List<Float> frameRebate = JsonListConverter.parseFloatList(cursor.isNull(frameRebateColumnIndex) ? null : cursor.getString(frameRebateColumnIndex));
                        List<Float> frameThickness = JsonListConverter.parseFloatList(cursor.isNull(frameThicknessColumnIndex) ? null : cursor.getString(frameThicknessColumnIndex));
                        List<String> upgradableComponents = JsonListConverter.parseStringList(cursor.isNull(upgradableComponentsColumnIndex) ? null : cursor.getString(upgradableComponentsColumnIndex));
                        List<ProductImage> productImages = JsonListConverter.parseProductImageList(cursor.isNull(productImagesColumnIndex) ? null : cursor.getString(productImagesColumnIndex));
                        if (cursor.getInt(freeShippingTierEnabledColumnIndex) != 0) {
                            freeShippingTierEnabled = true;
                        } else {
                            freeShippingTierEnabled = false;
                        }
                        // The argument order must match ProductSizeEntity's constructor exactly;
                        // many neighbouring arguments share a type, so swapping two Strings or two
                        // booleans would still compile but scramble the fields.
                        productSizeEntity = new ProductSizeEntity(id, productFamilyId, productMenuId, additionalFields, attributeValueId, attributeId, displayName, description, groupAttributeId, groupAttributeValueId, groupName, icon, currency, isNew, showTemplate, isConfigurableProduct, productConfig, unitPrice, pagesSettings, photosSettings, attributeValues, coverColors, frameColors, frameRebate, frameThickness, upgradableComponents, productImages, freeShippingTierEnabled);
                    }
                    // The family comes from the map filled by the DAO, keyed by the first row's
                    // family id; getOrDefault returns null when no family was loaded for that id.
                    productConfigResult = new ProductConfigResult((ProductFamilyEntity) loadedFamilies.getOrDefault(cursor.getString(productFamilyIdColumnIndex), null), productSizeEntity);
                } else {
                    productConfigResult = null;
                }
                // Marked successful only after the whole result is decoded, so a converter that
                // throws leaves the transaction unmarked for endTransaction.
                roomDatabase.setTransactionSuccessful();
                return productConfigResult;
            } finally {
                // Closing the cursor and releasing the query happen before endTransaction in the
                // outer finally, on both the normal and the exception path.
                cursor.close();
                sqlQuery.release();
            }
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
