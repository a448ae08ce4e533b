/*
 * Turns a ProductFamilyEntity into one INSERT OR REPLACE row. Each property is bound to its
 * 1-based column position, and list properties are stored as Gson JSON text.
 */
package com.ixritra.android.data.room.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.ixritra.android.data.room.model.ProductFamilyEntity

class ProductFamilyInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<ProductFamilyEntity>(database) {
    /**
     * OR REPLACE makes a row that conflicts on a unique or primary key replace the old row, so
     * re-inserting a family overwrites it instead of failing. The twelve placeholders follow the
     * column list order, which bind must match.
     */
    override fun createQuery(): String = "INSERT OR REPLACE INTO `ProductFamilyEntity` (`id`,`productMenuId`,`displayName`,`description`,`pagePerSlide`,`platformType`,`actionUrl`,`code`,`productFamilyThumbnail`,`isNew`,`images`,`attributes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ProductFamilyEntity) {
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, entity.id)
        }
        if (entity.productMenuId == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.productMenuId)
        }
        if (entity.displayName == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, entity.displayName)
        }
        if (entity.description == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.description)
        }
        statement.bindLong(5, entity.pagePerSlide.toLong())
        if (entity.platformType == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, entity.platformType)
        }
        if (entity.actionUrl == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, entity.actionUrl)
        }
        if (entity.code == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, entity.code)
        }
        if (entity.productFamilyThumbnail == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, entity.productFamilyThumbnail)
        }
        // Booleans are stored as 1 or 0, and the readers in ProductCatalogDao turn any non-zero
        // value back into true.
        statement.bindLong(10, (if (entity.isNew) 1 else 0).toLong())
        var imagesTmp: String? = null
        val tmpImages = entity.images
        if (tmpImages != null) {
            imagesTmp = Gson().toJson(tmpImages)
        }
        if (imagesTmp == null) {
            statement.bindNull(11)
        } else {
            statement.bindString(11, imagesTmp)
        }
        var attributesTmp: String? = null
        val tmpAttributes = entity.attributes
        // Unlike images, an empty attributes list is stored as NULL rather than [], so after a
        // round trip it reaches JsonListConverter.parseProductAttributeList as null.
        if (tmpAttributes != null && tmpAttributes.isNotEmpty()) {
            attributesTmp = Gson().toJson(tmpAttributes)
        }
        if (attributesTmp == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, attributesTmp)
        }
    }
}
