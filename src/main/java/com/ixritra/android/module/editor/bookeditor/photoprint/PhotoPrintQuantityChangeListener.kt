package com.ixritra.android.module.editor.bookeditor.photoprint

import app.core.main.ui.editor.bookeditor.photoprint.PhotoPrintBookEditorListAdapter
import com.ixritra.android.data.model.PhotoPrint

/**
 * Applies a quantity change to a photo print and passes it on to the adapter's listener.
 */
class PhotoPrintQuantityChangeListener(
    private val viewHolder: PhotoPrintBookEditorListAdapter.PhotoPrintViewHolder,
    private val photoPrint: PhotoPrint
) : (Int, Any?, Boolean) -> Unit {
    
    override fun invoke(quantity: Int, item: Any?, notifyChange: Boolean) {
        // The new quantity is stored on the PhotoPrint before the listener is called, so the
        // listener sees it. The item argument is not used.
        photoPrint.quantity = quantity
        viewHolder.adapter.listener.onPhotoPrintChanged(photoPrint, notifyChange)
    }
}
