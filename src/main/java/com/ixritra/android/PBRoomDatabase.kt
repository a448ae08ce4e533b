/*
 * Keeps the local product catalogue in three Room tables at schema version 3: menus, families
 * within a menu, and sizes within a family. The DAO reads and writes these tables, and
 * clearAllTables wipes them in one transaction. The two migrations move older on-device databases
 * forward one step at a time, from 1 to 2 and then from 2 to 3. The SQL in each migration must
 * match the entity classes exactly, because Room checks the resulting schema when the database
 * opens.
 */
package com.ixritra.android

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ci.ProductSizeEntity
import com.ixritra.android.data.room.dao.ProductMenuRoomDao
import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.ixritra.android.data.room.model.ProductMenuEntity

@Database(entities = [ProductMenuEntity::class, ProductFamilyEntity::class, ProductSizeEntity::class], version = 3)
abstract class PBRoomDatabase : RoomDatabase() {
    /**
     * Room supplies the implementation, and catalogue reads and writes go through it.
     */
    abstract fun productDao(): ProductMenuRoomDao

    /**
     * Empties the three catalogue tables in one transaction, sizes before families before menus,
     * so that no row is left pointing at a deleted one.
     */
    override fun clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed when the
        // database was built.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls back all three deletes, leaving the tables as they were.
        beginTransaction()
        try {
            db.execSQL("DELETE FROM `ProductSizeEntity`")
            db.execSQL("DELETE FROM `ProductFamilyEntity`")
            db.execSQL("DELETE FROM `ProductMenuEntity`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    companion object {
        @JvmField
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A NOT NULL column needs a default for rows that already exist, so every existing
                // size row gets 0.
                database.execSQL("ALTER TABLE ProductSizeEntity ADD COLUMN freeShippingTierEnabled INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Version 3 drops and rebuilds both the size and family tables instead of altering
                // them, so rows stored under version 2 are not carried over.
                database.execSQL("DROP TABLE IF EXISTS ProductSizeEntity")
                // Create Product table
                database.execSQL("CREATE TABLE IF NOT EXISTS ProductSizeEntity (" +
                        "`id` TEXT NOT NULL," +
                        " `productFamilyId` TEXT NOT NULL," +
                        " `productMenuId` TEXT NOT NULL," +
                        " `additionalFields` TEXT," +
                        " `attributeValueId` TEXT," +
                        " `attributeId` TEXT," +
                        " `displayName` TEXT," +
                        " `description` TEXT," +
                        " `groupAttributeId` TEXT," +
                        " `groupAttributeValueId` TEXT," +
                        " `groupName` TEXT," +
                        " `icon` TEXT," +
                        " `currency` TEXT," +
                        " `isNew` INTEGER NOT NULL," +
                        " `showTemplate` INTEGER NOT NULL," +
                        " `isConfigurableProduct` INTEGER NOT NULL," +
                        " `productConfig` TEXT," +
                        " `unitPrice` TEXT NOT NULL," +
                        " `pagesSettings` TEXT," +
                        " `photosSettings` TEXT," +
                        " `attributeValues` TEXT," +
                        " `coverColors` TEXT," +
                        " `frameColors` TEXT," +
                        " `frameRebate` TEXT," +
                        " `frameThickness` TEXT," +
                        " `upgradableComponents` TEXT," +
                        " `productImages` TEXT," +
                        " `freeShippingTierEnabled` INTEGER NOT NULL," +
                        " PRIMARY KEY(`id`), FOREIGN KEY(`productFamilyId`, `productMenuId`) REFERENCES `ProductFamilyEntity`(`id`, `productMenuId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The family primary key is the pair (id, productMenuId), so the same family id
                // can appear under different menus. ProductSizeEntity's composite foreign key
                // points at that pair. With ON DELETE CASCADE and foreign keys enforced, deleting
                // a menu removes its families and, through them, their sizes.
                database.execSQL("DROP TABLE IF EXISTS ProductFamilyEntity")
                database.execSQL("CREATE TABLE IF NOT EXISTS ProductFamilyEntity (" +
                        "`id` TEXT NOT NULL," +
                        " `productMenuId` TEXT NOT NULL," +
                        " `displayName` TEXT," +
                        " `description` TEXT," +
                        " `pagePerSlide` INTEGER NOT NULL," +
                        " `platformType` TEXT," +
                        " `actionUrl` TEXT," +
                        " `code` TEXT," +
                        " `productFamilyThumbnail` TEXT," +
                        " `isNew` INTEGER NOT NULL," +
                        " `images` TEXT," +
                        " `attributes` TEXT," +
                        " PRIMARY KEY(`id`, `productMenuId`), FOREIGN KEY(`productMenuId`) REFERENCES `ProductMenuEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            }
        }
    }
}
