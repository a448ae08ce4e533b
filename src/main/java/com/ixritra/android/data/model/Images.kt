/*
 * Serializable pair of insertion-ordered, string-keyed base paths and image file names.
 */
package com.ixritra.android.data.model

import java.io.Serializable
import java.util.LinkedHashMap

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("base_path")
    val basePath: LinkedHashMap<String, String>,
    val filenames: List<String>
) : Serializable
