/*
 * Theme photo asset implementing PaperModel through nullable id, __type and url.
 */
package com.ixritra.android.data.model

class AssetsThemePhotoData : PaperModel {
    override var id: String? = null
    var __type: String? = null
    var url: String? = null
}
