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
 * Reads at most one row into a ProductConfigResult and attaches the matching product family. It
 * returns null when the query yields no rows.
 */
public final class ProductWithDetailsQuery implements Callable<ProductConfigResult> {
    public final ProductCatalogDao dao;
    public final RoomSQLiteQuery sqlQuery;

    public ProductWithDetailsQuery(ProductCatalogDao productCatalogDao, RoomSQLiteQuery sqlQuery) {
        this.dao = productCatalogDao;
        this.sqlQuery = sqlQuery;
    }

    @Override
    public final ProductConfigResult call() throws Exception {
        ProductCatalogDao productCatalogDao = this.dao;
        int columnIndex;
        int columnIndex2;
        int columnIndex3;
        int columnIndex4;
        int columnIndex5;
        int columnIndex6;
        int columnIndex7;
        int columnIndex8;
        int columnIndex9;
        int columnIndex10;
        int columnIndex11;
        int columnIndex12;
        int columnIndex13;
        int columnIndex14;
        int columnIndex15;
        int columnIndex16;
        int columnIndex17;
        int columnIndex18;
        int columnIndex19;
        SimpleArrayMap downloadQueueMap;
        RoomDatabase roomDatabase = productCatalogDao.getDb();
        // The main query and the family lookup in loadFamiliesInto run inside one transaction, so
        // both see the same snapshot of the catalog.
        roomDatabase.beginTransaction();
        try {
            ProductConfigResult productConfigResult;
            RoomSQLiteQuery sqlQuery2 = this.sqlQuery;
            Cursor query = DBUtil.query(roomDatabase, sqlQuery2, true);
            try {
                columnIndex = CursorUtil.getColumnIndex(query, "id");
                columnIndex2 = CursorUtil.getColumnIndex(query, "productFamilyId");
                columnIndex3 = CursorUtil.getColumnIndex(query, "productMenuId");
                columnIndex4 = CursorUtil.getColumnIndex(query, "additionalFields");
                columnIndex5 = CursorUtil.getColumnIndex(query, "attributeValueId");
                columnIndex6 = CursorUtil.getColumnIndex(query, "attributeId");
                columnIndex7 = CursorUtil.getColumnIndex(query, "displayName");
                columnIndex8 = CursorUtil.getColumnIndex(query, "description");
                columnIndex9 = CursorUtil.getColumnIndex(query, "groupAttributeId");
                columnIndex10 = CursorUtil.getColumnIndex(query, "groupAttributeValueId");
                columnIndex11 = CursorUtil.getColumnIndex(query, "groupName");
                columnIndex12 = CursorUtil.getColumnIndex(query, "icon");
                columnIndex13 = CursorUtil.getColumnIndex(query, "currency");
                columnIndex14 = CursorUtil.getColumnIndex(query, "isNew");
                columnIndex15 = CursorUtil.getColumnIndex(query, "showTemplate");
                columnIndex16 = CursorUtil.getColumnIndex(query, "isConfigurableProduct");
                columnIndex17 = CursorUtil.getColumnIndex(query, "productConfig");
                columnIndex18 = CursorUtil.getColumnIndex(query, "unitPrice");
                columnIndex19 = CursorUtil.getColumnIndex(query, "pagesSettings");
                int columnIndex20 = CursorUtil.getColumnIndex(query, "photosSettings");
                int columnIndex21 = CursorUtil.getColumnIndex(query, "attributeValues");
                int columnIndex22 = CursorUtil.getColumnIndex(query, "coverColors");
                int columnIndex23 = CursorUtil.getColumnIndex(query, "frameColors");
                int columnIndex24 = CursorUtil.getColumnIndex(query, "frameRebate");
                int columnIndex25 = CursorUtil.getColumnIndex(query, "frameThickness");
                int columnIndex26 = CursorUtil.getColumnIndex(query, "upgradableComponents");
                int columnIndex27 = CursorUtil.getColumnIndex(query, "productImages");
                int columnIndex28 = CursorUtil.getColumnIndex(query, "freeShippingTierEnabled");
                // Collect the family ids of all rows, then let the DAO fill in the related families
                ArrayMap<String, ProductFamilyEntity> arrayMap = new ArrayMap<>();
                // First pass over every row, used only to collect family ids as map keys.
                // Duplicate ids collapse into one entry.
                while (query.moveToNext()) {
                    arrayMap.put(query.getString(columnIndex2), null);
                }
                // Rewinds the cursor after the key-collecting pass so the rows can be read again.
                query.moveToPosition(-1);
                // The map must be filled before the row is read, because the result's family is
                // looked up in it by productFamilyId.
                productCatalogDao.fetchRelationshipProductFamilyEntity(arrayMap);
                // Only the first row becomes the result. Later rows contribute nothing but their
                // family ids.
                if (query.moveToFirst()) {
                    ProductSizeEntity productSizeEntity;
                    downloadQueueMap = arrayMap;
                    // The embedded entity is only absent when every one of its columns is null
                    if ((query.isNull(columnIndex) && query.isNull(columnIndex2) && query.isNull(columnIndex3) && query.isNull(columnIndex4) && query.isNull(columnIndex5) && query.isNull(columnIndex6) && query.isNull(columnIndex7) && query.isNull(columnIndex8) && query.isNull(columnIndex9) && query.isNull(columnIndex10) && query.isNull(columnIndex11) && query.isNull(columnIndex12) && query.isNull(columnIndex13) && query.isNull(columnIndex14)) && (query.isNull(columnIndex15) && query.isNull(columnIndex16) && query.isNull(columnIndex17) && query.isNull(columnIndex18) && query.isNull(columnIndex19) && query.isNull(columnIndex20) && query.isNull(columnIndex21) && query.isNull(columnIndex22) && query.isNull(columnIndex23) && query.isNull(columnIndex24) && query.isNull(columnIndex25) && query.isNull(columnIndex26) && query.isNull(columnIndex27) && query.isNull(columnIndex28))) {
                        productSizeEntity = null;
                    } else {
                        boolean z;
                        boolean z2;
                        boolean z3;
                        boolean z4;
                        // Nullable text columns become null rather than a string.
                        String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                        String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                        String string3 = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                        // JSON columns reach their converter as null when the column is NULL. The
                        // converter decides what a missing value becomes.
                        ProductSizeAdditionalFields parseProductSizeAdditionalFields = JsonValueConverter.parseProductSizeAdditionalFields(query.isNull(columnIndex4) ? null : query.getString(columnIndex4));
                        String string4 = query.isNull(columnIndex5) ? null : query.getString(columnIndex5);
                        String string5 = query.isNull(columnIndex6) ? null : query.getString(columnIndex6);
                        String string6 = query.isNull(columnIndex7) ? null : query.getString(columnIndex7);
                        String string7 = query.isNull(columnIndex8) ? null : query.getString(columnIndex8);
                        String string8 = query.isNull(columnIndex9) ? null : query.getString(columnIndex9);
                        String string9 = query.isNull(columnIndex10) ? null : query.getString(columnIndex10);
                        String string10 = query.isNull(columnIndex11) ? null : query.getString(columnIndex11);
                        String string11 = query.isNull(columnIndex12) ? null : query.getString(columnIndex12);
                        String string12 = query.isNull(columnIndex13) ? null : query.getString(columnIndex13);
                        // Unlike the text columns, flag columns are read without a null check. Any
                        // nonzero integer counts as true.
                        if (query.getInt(columnIndex14) != 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                        if (query.getInt(columnIndex15) != 0) {
                            z2 = true;
                        } else {
                            z2 = false;
                        }
                        if (query.getInt(columnIndex16) != 0) {
                            z3 = true;
                        } else {
                            z3 = false;
                        }
                        ProductSizeEntity.ProductSizeConfig parseCustomEntity = JsonValueConverter.parseCustomEntity(query.isNull(columnIndex17) ? null : query.getString(columnIndex17));
                        // The unit price is read as text and turned into a BigDecimal by the
                        // converter, not read as a floating-point column.
                        BigDecimal parseBigDecimal = JsonValueConverter.parseBigDecimal(query.isNull(columnIndex18) ? null : query.getString(columnIndex18));
                        Map<String, Integer> parseIntegerMap = JsonMapConverter.parseIntegerMap(query.isNull(columnIndex19) ? null : query.getString(columnIndex19));
                        Map<String, Integer> parseIntegerMap2 = JsonMapConverter.parseIntegerMap(query.isNull(columnIndex20) ? null : query.getString(columnIndex20));
                        HashMap<String, String> parseStringMap = JsonMapConverter.parseStringMap(query.isNull(columnIndex21) ? null : query.getString(columnIndex21));
                        List<String> parseStringList = JsonListConverter.parseStringList(query.isNull(columnIndex22) ? null : query.getString(columnIndex22));
                        List<FrameColor> parseFrameColorList = JsonListConverter.parseFrameColorList(query.isNull(columnIndex23) ? null : query.getString(columnIndex23));
                        List<Float> parseFloatList = JsonListConverter.parseFloatList(query.isNull(columnIndex24) ? null : query.getString(columnIndex24));
                        List<Float> parseFloatList2 = JsonListConverter.parseFloatList(query.isNull(columnIndex25) ? null : query.getString(columnIndex25));
                        List<String> parseStringList2 = JsonListConverter.parseStringList(query.isNull(columnIndex26) ? null : query.getString(columnIndex26));
                        List<ProductImage> parseProductImageList = JsonListConverter.parseProductImageList(query.isNull(columnIndex27) ? null : query.getString(columnIndex27));
                        if (query.getInt(columnIndex28) != 0) {
                            z4 = true;
                        } else {
                            z4 = false;
                        }
                        // Arguments follow ProductSizeEntity's constructor order, one per column.
                        // Adding a column means changing the index list, the all-null check and
                        // this call together.
                        productSizeEntity = new ProductSizeEntity(string, string2, string3, parseProductSizeAdditionalFields, string4, string5, string6, string7, string8, string9, string10, string11, string12, z, z2, z3, parseCustomEntity, parseBigDecimal, parseIntegerMap, parseIntegerMap2, parseStringMap, parseStringList, parseFrameColorList, parseFloatList, parseFloatList2, parseStringList2, parseProductImageList, z4);
                    }
                    // The family is looked up even when the size entity is null. An id with no
                    // loaded family gives a null family.
                    productConfigResult = new ProductConfigResult((ProductFamilyEntity) downloadQueueMap.getOrDefault(query.getString(columnIndex2), null), productSizeEntity);
                } else {
                    productConfigResult = null;
                }
                // Reached only after the result is fully built. Any exception above skips it, so
                // endTransaction rolls back instead of committing.
                roomDatabase.setTransactionSuccessful();
                return productConfigResult;
            } finally {
                // The cursor is closed and the query released on every path, before the
                // transaction ends.
                query.close();
                sqlQuery2.release();
            }
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
