/*
 * Flattens a ProductMenuEntity, including its default image and thumbnail objects, into one INSERT
 * OR REPLACE row of ProductMenuEntity with nine positional columns.
 */
package com.ixritra.android.data.room.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.ixritra.android.data.room.model.ProductMenuEntity

class ProductMenuInsertionAdapter(database: RoomDatabase) : EntityInsertionAdapter<ProductMenuEntity>(database) {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `ProductMenuEntity` (`id`,`displayName`,`description`,`code`,`isNew`,`url`,`thumbUrl300`,`thumbUrl900`,`thumbnail`) VALUES (?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ProductMenuEntity) {
        if (entity.id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, entity.id)
        }
        if (entity.displayName == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.displayName)
        }
        if (entity.description == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, entity.description)
        }
        if (entity.code == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.code)
        }
        // isNew is bound as its integer value, and getProductMenu reads it back with getInt
        // without turning it into a Boolean.
        statement.bindLong(5, entity.isNew.toLong())
        val tmpDefaultImage = entity.defaultImage
        // The default image's three URLs go into columns 6 to 8, and a null image writes three
        // NULLs. getProductMenu rebuilds the image only when at least one of the three is
        // non-null, so an image whose URLs are all null reads back as a null image.
        if (tmpDefaultImage != null) {
            if (tmpDefaultImage.url == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, tmpDefaultImage.url!!)
            }
            if (tmpDefaultImage.thumbUrl300 == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(7, tmpDefaultImage.thumbUrl300!!)
            }
            if (tmpDefaultImage.thumbUrl900 == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, tmpDefaultImage.thumbUrl900!!)
            }
        } else {
            statement.bindNull(6)
            statement.bindNull(7)
            statement.bindNull(8)
        }
        val tmpImages = entity.image
        // A null image and an image with a null thumbnail both store NULL in column 9, and both
        // read back as a null image.
        if (tmpImages != null) {
            if (tmpImages.thumbnail == null) {
                statement.bindNull(9)
            } else {
                statement.bindString(9, tmpImages.thumbnail)
            }
        } else {
            statement.bindNull(9)
        }
    }
}
