/*
 * Gson model that ties an attribute name to its child attribute names and to the value ids that
 * have no children.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent JSON keys keep
 * these values.
 */
data class AttributeMapping(@SerializedName("attribute_name") var name: String? = null, @SerializedName("attribute_children_names") var childrenNames: List<String> = listOf(), @SerializedName("attribute_value_ids_without_children") var valueIdsWithoutChildren: List<String> = listOf(), @SerializedName("update_project") var updateProject: Boolean = false)
