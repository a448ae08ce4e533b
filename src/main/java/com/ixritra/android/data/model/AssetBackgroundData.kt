/*
 * Mutable PaperModel for a background asset; id, __type and url start null.
 */
package com.ixritra.android.data.model

class AssetBackgroundData : PaperModel {
    override var id: String? = null
    var __type: String? = null
    var url: String? = null
}
