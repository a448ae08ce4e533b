/*
 * One group menu entry: pbx_family_id feeds pbxFamilyId, position stays a string, and a
 * ProductFamilyEntity may be attached.
 */
package com.ixritra.android.data.model

import com.ixritra.android.data.room.model.ProductFamilyEntity
import com.google.gson.annotations.SerializedName

data class ProductGroupMenuItem(
    @SerializedName("pbx_family_id")
    var pbxFamilyId:String?,
    var position:String?,
    var type:String?,
    var productFamily:ProductFamilyEntity?

)
