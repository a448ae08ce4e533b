/*
 * Gson request body carrying a single integer project_id.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class ReorderPbxBody (
        @SerializedName("project_id") val projectId: Int
)
