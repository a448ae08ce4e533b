/*
 * Clipart asset as a PaperModel; its id, __type and url start unset.
 */
package com.ixritra.android.data.model

class AssetsClipartData : PaperModel {
    override var id: String? = null
    var __type: String? = null
    var url: String? = null
}
