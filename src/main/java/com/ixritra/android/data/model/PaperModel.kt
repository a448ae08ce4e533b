/*
 * Gives models such as Page a mutable, nullable string id.
 */
package com.ixritra.android.data.model

interface PaperModel {
    var id: String?
}
