package com.ixritra.android.data.room.model

import androidx.room.Entity
import androidx.room.ForeignKey
import com.ixritra.android.data.model.ProductAttribute

/**
 * A product family stored under one menu. The key is (id, productMenuId), so one family id can
 * stand once under each menu; deleting the menu deletes its families. The columns follow the
 * table that PBRoomDatabase_Impl creates.
 */
@Entity(
    primaryKeys = ["id", "productMenuId"],
    foreignKeys = [ForeignKey(
        entity = ProductMenuEntity::class,
        parentColumns = ["id"],
        childColumns = ["productMenuId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class ProductFamilyEntity(
    val id: String?,
    val productMenuId: String?,
    val displayName: String?,
    val description: String?,
    val pagePerSlide: Int,
    val images: List<String>?,
    val attributes: List<ProductAttribute>?,
    val platformType: String?,
    val actionUrl: String?,
    val code: String?,
    val isNew: Boolean,
    val productFamilyThumbnail: String?
)
