package com.ixritra.android.data.room.model

import androidx.room.Embedded
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import com.ixritra.android.data.model.ProductImage
import java.io.Serializable

/**
 * Rows are keyed by id. The default image's url, thumbUrl300 and thumbUrl900 and the images'
 * thumbnail are stored as columns of this table, as PBRoomDatabase_Impl creates it.
 */
@Entity(
    primaryKeys = ["id"])
/**
 * isNew is stored as an integer and defaults to 0.
 */
data class ProductMenuEntity(
    @SerializedName("menu_id")
    val id: String,
    @SerializedName("display_name") val displayName: String?,
    @Embedded @SerializedName("defaultImage") val defaultImage: ProductImage?,
    @Embedded @SerializedName("images") val image: ProductMenuImage?,
    val description: String?,
    val code: String?,
    val isNew: Int = 0
) {
    data class ProductMenuImage(
        val thumbnail: String?
    ) : Serializable
}
