/*
 * Models the JSON reply describing one uploaded photo, where Gson maps the "__type" key to type
 * and "thumbs" to the thumbnails map, and nests extra data in PrintBoxPhotoExtraData.
 */
package com.ixritra.android.data.model

import java.util.HashMap

import com.google.gson.annotations.SerializedName

data class PrintBoxPhotoUploadedResponse(
    @SerializedName("__type")
    var type: String,
    var id: String,
    var checksum: String,
    var createTime: String,
    var exifCreateTime: String,
    var url: String,
    var fileName: String,
    var mimeType: String,
    var size: Int,
    var isDeleted: Boolean,
    @SerializedName("thumbs")
    var thumbnails: HashMap<String, String>,
    var projectNames: List<String>,
    var extraData: PrintBoxPhotoExtraData
)
