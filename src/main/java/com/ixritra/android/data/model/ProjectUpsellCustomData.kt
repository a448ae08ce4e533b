/*
 * Gson-mapped upsell payload: a base product family id, string-keyed attribute values, and the
 * slide counts for the base project and for the upsell.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class ProjectUpsellCustomData(
    @SerializedName(value = "pbx_family_id")
    var baseProjectProductFamilyId: String? = null,
    @SerializedName(value = "attribute_values")
    var attributeValues: HashMap<String, String>? = null,
    @SerializedName(value = "base_slide_quantity")
    var baseProjectSlidesCount: Int? = null,
    @SerializedName(value = "upsell_slide_quantity")
    var upsellSlideQuantity: Int? = null
)
