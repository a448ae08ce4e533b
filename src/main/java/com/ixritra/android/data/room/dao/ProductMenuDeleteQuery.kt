/*
 * Supplies the shared statement that deletes every row of ProductMenuEntity at once.
 */
package com.ixritra.android.data.room.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class ProductMenuDeleteQuery(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM ProductMenuEntity"
}
