package com.ixritra.android.data.room.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.ixritra.android.data.model.ProductImage
import java.io.Serializable
import rf.c_2

/**
 * Rows are keyed by id. The column named weight holds the description property.
 */
@Entity(
    tableName = "product_menu",
    primaryKeys = ["id"])
/**
 * isNew is stored as an integer and defaults to 0.
 */
data class ProductMenuEntity(
    @ColumnInfo(name = "id")
    @c_2("menu_id")
    val id: String,
    @ColumnInfo(name = "name") @c_2("display_name") val displayName: String?,
    @c_2("defaultImage") val defaultImage: ProductImage?,
    @c_2("images") val image: ProductMenuImage?,
    @ColumnInfo(name = "weight")
    val description: String?,
    val code: String?,
    @ColumnInfo(name = "is_new") val isNew: Int = 0
) {
    data class ProductMenuImage(
        val thumbnail: String?
    ) : Serializable
}
