/*
 * Supplies the shared statement that deletes every row of ProductSizeEntity at once.
 */
package com.ixritra.android.data.room.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class ProductSizeDeleteQuery(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM ProductSizeEntity"
}
