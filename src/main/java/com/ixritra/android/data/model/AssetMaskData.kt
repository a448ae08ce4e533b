/*
 * Mutable PaperModel for a mask asset, with nullable id, __type and url.
 */
package com.ixritra.android.data.model

class AssetMaskData : PaperModel {
    override var id: String? = null
    var __type: String? = null
    var url: String? = null
}
