/*
 * Gson reads photo records into this class, mapping renamed and alternately spelled JSON keys onto
 * Kotlin properties.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads "__type" into type and "thumbs" into thumbnails, and accepts either casing of
 * fileName and mimeType; extraFileData is the only nullable property.
 */
data class PrintBoxPhotoResponse(
        @SerializedName("__type")
        var type: String,
        var id: String,
        var checksum: String,
        var createTime: String,
        var exifCreateTime: String,
        var url: String,
        @SerializedName(value = "fileName", alternate = arrayOf("filename"))
        var fileName: String,
        @SerializedName(value = "mimeType", alternate = arrayOf("mimetype"))
        var mimeType: String,
        var size: Int,
        var isDeleted: Boolean,
        @SerializedName("thumbs")
        var thumbnails: HashMap<String, String>,
        var projectNames: List<String>,
        var extraData: PrintBoxPhotoExtraData,
        var extraFileData: ExtraFileData?
)
