/*
 * Groups device photos under an album id and a name, and uses the first photo's URI as the album
 * thumbnail.
 */
package com.ixritra.android.data.model

import android.net.Uri

class PhonePhotoAlbum (
    var id: Long=0,
    var name: String? = null
) {

    fun getThumbnailFileUri(): Uri? {
        return photos.firstOrNull()?.fileUri
    }

    val photos: ArrayList<PhonePhoto> = ArrayList()
}
