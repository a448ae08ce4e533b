/*
 * Writes a ProductSizeEntity as one INSERT OR REPLACE row of 28 positional columns. Strings are
 * bound directly or as NULL, booleans as 1 or 0, the price as plain decimal text, and maps, lists
 * and nested objects as Gson JSON. The column order in createQuery must match the bind positions.
 * It also matches the explicit column list that
 * ProductCatalogDao.fetchRelationshipProductSizeEntity reads by index, so a column change has to
 * be made in all three places.
 */
package com.ixritra.android.data.room.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import ci.ProductSizeEntity

class ProductSizeInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<ProductSizeEntity>(database) {
    /**
     * OR REPLACE replaces any existing row that conflicts on a unique or primary key, so inserting
     * sizes that are already stored overwrites them instead of throwing.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `ProductSizeEntity` (`id`,`productFamilyId`,`productMenuId`,`additionalFields`,`attributeValueId`,`attributeId`,`displayName`,`description`,`groupAttributeId`,`groupAttributeValueId`,`groupName`,`icon`,`currency`,`isNew`,`showTemplate`,`isConfigurableProduct`,`productConfig`,`unitPrice`,`pagesSettings`,`photosSettings`,`attributeValues`,`coverColors`,`frameColors`,`frameRebate`,`frameThickness`,`upgradableComponents`,`productImages`,`freeShippingTierEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ProductSizeEntity) {
        // Column 1, id, is taken from getProductId(). The DAO reads the same column back as the
        // first constructor argument of ProductSizeEntity.
        if (entity.getProductId() == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, entity.getProductId())
        }
        if (entity.productFamilyId == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.productFamilyId)
        }
        if (entity.productMenuId == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, entity.productMenuId)
        }
        // additionalFields and productConfig are serialised with a new Gson instance on each call.
        // A null value becomes SQL NULL, and the DAO parses the text back with JsonValueConverter.
        var additionalFieldsTmp: String? = null
        val tmpAdditionalFields = entity.additionalFields
        if (tmpAdditionalFields != null) {
            additionalFieldsTmp = Gson().toJson(tmpAdditionalFields)
        }
        if (additionalFieldsTmp == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, additionalFieldsTmp)
        }
        if (entity.attributeValueId == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, entity.attributeValueId)
        }
        if (entity.attributeId == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, entity.attributeId)
        }
        if (entity.displayName == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, entity.displayName)
        }
        if (entity.description == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, entity.description)
        }
        if (entity.groupAttributeId == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, entity.groupAttributeId)
        }
        if (entity.groupAttributeValueId == null) {
            statement.bindNull(10)
        } else {
            statement.bindString(10, entity.groupAttributeValueId)
        }
        if (entity.groupName == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, entity.groupName)
        }
        if (entity.icon == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, entity.icon)
        }
        if (entity.currency == null) {
            statement.bindNull(13)
        } else {
            statement.bindString(13, entity.currency)
        }
        // These three flags, and freeShippingTierEnabled at position 28, are stored as 1 or 0. The
        // readers treat any non-zero value as true.
        statement.bindLong(14, if (entity.isNew) 1 else 0)
        statement.bindLong(15, if (entity.showTemplate) 1 else 0)
        statement.bindLong(16, if (entity.isConfigurableProduct) 1 else 0)
        var productConfigTmp: String? = null
        val tmpProductConfig = entity.productConfig
        if (tmpProductConfig != null) {
            productConfigTmp = Gson().toJson(tmpProductConfig)
        }
        if (productConfigTmp == null) {
            statement.bindNull(17)
        } else {
            statement.bindString(17, productConfigTmp)
        }
        // toPlainString avoids exponent notation, so a price of 1.5E+3 is stored as 1500. A null
        // price is bound as an empty string rather than NULL, so this adapter never leaves
        // unitPrice NULL; the reader passes that empty text to JsonValueConverter.parseBigDecimal.
        val tmpUnitPrice = entity.unitPrice
        var _tmp: String? = null
        if (tmpUnitPrice != null) {
            _tmp = tmpUnitPrice.toPlainString()
        }
        if (_tmp == null) {
            statement.bindString(18, "")
        } else {
            statement.bindString(18, _tmp)
        }
        var pagesSettingsTmp: String? = null
        val tmpPagesSettings = entity.pagesSettings
        // pagesSettings, photosSettings, attributeValues, frameColors and productImages turn both
        // null and empty into NULL, so an empty map or list is read back from a NULL column. The
        // other JSON columns map only null to NULL.
        if (tmpPagesSettings != null && !tmpPagesSettings.isEmpty()) {
            pagesSettingsTmp = Gson().toJson(tmpPagesSettings)
        }
        if (pagesSettingsTmp == null) {
            statement.bindNull(19)
        } else {
            statement.bindString(19, pagesSettingsTmp)
        }
        var photosSettingsTmp: String? = null
        val tmpPhotosSettings = entity.photosSettings
        if (tmpPhotosSettings != null && !tmpPhotosSettings.isEmpty()) {
            photosSettingsTmp = Gson().toJson(tmpPhotosSettings)
        }
        if (photosSettingsTmp == null) {
            statement.bindNull(20)
        } else {
            statement.bindString(20, photosSettingsTmp)
        }
        var attributeValuesTmp: String? = null
        val tmpAttributeValues = entity.attributeValues
        if (tmpAttributeValues != null && !tmpAttributeValues.isEmpty()) {
            attributeValuesTmp = Gson().toJson(tmpAttributeValues)
        }
        if (attributeValuesTmp == null) {
            statement.bindNull(21)
        } else {
            statement.bindString(21, attributeValuesTmp)
        }
        var coverColorsTmp: String? = null
        val tmpCoverColors = entity.coverColors
        // coverColors stores an empty list as the JSON text [] rather than NULL, so empty and null
        // stay distinct for this column.
        if (tmpCoverColors != null) {
            coverColorsTmp = Gson().toJson(tmpCoverColors)
        }
        if (coverColorsTmp == null) {
            statement.bindNull(22)
        } else {
            statement.bindString(22, coverColorsTmp)
        }
        var frameColorsTmp: String? = null
        val tmpFrameColors = entity.frameColors
        if (tmpFrameColors != null && !tmpFrameColors.isEmpty()) {
            frameColorsTmp = Gson().toJson(tmpFrameColors)
        }
        if (frameColorsTmp == null) {
            statement.bindNull(23)
        } else {
            statement.bindString(23, frameColorsTmp)
        }
        var frameRebateTmp: String? = null
        val tmpFrameRebate = entity.frameRebate
        // frameRebate and frameThickness are float lists stored as JSON arrays, which the DAO
        // reads back with JsonListConverter.parseFloatList. An empty list is kept as [].
        if (tmpFrameRebate != null) {
            frameRebateTmp = Gson().toJson(tmpFrameRebate)
        }
        if (frameRebateTmp == null) {
            statement.bindNull(24)
        } else {
            statement.bindString(24, frameRebateTmp)
        }
        var frameThicknessTmp: String? = null
        val tmpFrameThickness = entity.frameThickness
        if (tmpFrameThickness != null) {
            frameThicknessTmp = Gson().toJson(tmpFrameThickness)
        }
        if (frameThicknessTmp == null) {
            statement.bindNull(25)
        } else {
            statement.bindString(25, frameThicknessTmp)
        }
        var upgradableComponentsTmp: String? = null
        val tmpUpgradableComponents = entity.upgradableComponents
        // upgradableComponents maps only null to NULL, so an empty list is stored as [] and
        // reaches parseStringList as text.
        if (tmpUpgradableComponents != null) {
            upgradableComponentsTmp = Gson().toJson(tmpUpgradableComponents)
        }
        if (upgradableComponentsTmp == null) {
            statement.bindNull(26)
        } else {
            statement.bindString(26, upgradableComponentsTmp)
        }
        var productImagesTmp: String? = null
        val tmpProductImages = entity.productImages
        // Like attributes in ProductFamilyInsertionAdapter, an empty productImages list is stored
        // as NULL, not as [].
        if (tmpProductImages != null && tmpProductImages.isNotEmpty()) {
            productImagesTmp = Gson().toJson(tmpProductImages)
        }
        if (productImagesTmp == null) {
            statement.bindNull(27)
        } else {
            statement.bindString(27, productImagesTmp)
        }
        statement.bindLong(28, if (entity.freeShippingTierEnabled) 1 else 0)
    }
}
