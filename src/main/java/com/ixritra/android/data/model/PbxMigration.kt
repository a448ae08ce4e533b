/*
 * Gson model holding the strings under outdated_fonts; building it in Kotlin without arguments
 * gives an empty list.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

data class PbxMigration(
    @SerializedName("outdated_fonts")
    val outdatedFonts: List<String> = emptyList()
)
