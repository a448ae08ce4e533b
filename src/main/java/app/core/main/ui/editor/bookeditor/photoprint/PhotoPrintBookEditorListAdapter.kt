/*
 * Lists photo prints, one row each, showing the print's photo and its quantity. The minus and plus
 * buttons pass the new quantity to a PhotoPrintQuantityChangeListener made for that holder and
 * print. submit copies the given list and redraws every row. Minus does nothing at quantity one,
 * and plus has no upper bound in this code.
 */
package app.core.main.ui.editor.bookeditor.photoprint

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.PhotoPrint
import com.ixritra.android.module.editor.bookeditor.photoprint.PhotoPrintQuantityChangeListener

/** The prints of the photo prints editor; a row's minus and plus change its copies, never below one. */
class PhotoPrintBookEditorListAdapter(val listener: Listener) :
    RecyclerView.Adapter<PhotoPrintBookEditorListAdapter.PhotoPrintViewHolder>() {

    interface Listener {
        fun onPhotoPrintChanged(photoPrint: PhotoPrint, notifyChange: Boolean)
    }

    /**
     * Only submit replaces this list; readers see the copy it made.
     */
    var photoPrints: List<PhotoPrint> = emptyList()
        private set

    fun submit(photoPrints: List<PhotoPrint>) {
        // Copying means later changes to the caller's list do not alter the rows until the next
        // submit.
        this.photoPrints = ArrayList(photoPrints)
        notifyDataSetChanged()
    }

    override fun getItemCount() = photoPrints.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoPrintViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_photo_print_book_editor, parent, false), this
    )

    override fun onBindViewHolder(holder: PhotoPrintViewHolder, position: Int) {
        val photoPrint = photoPrints[position]
        // Uses the first component that has a non-null photo; if there is none, showPhoto receives
        // null.
        val photo = photoPrint.imageTypeComponents.firstNotNullOfOrNull { it.photo }
        holder.photo.showPhoto(photo)
        holder.quantity.text = photoPrint.quantity.toString()
        // A new listener is made on each bind, tied to this holder and print. It is called with
        // the new quantity, null and true.
        val onQuantityChanged = PhotoPrintQuantityChangeListener(holder, photoPrint)
        holder.minus.setOnClickListener {
            // For example, quantity 2 becomes 1; at quantity 1 the tap is ignored.
            if (photoPrint.quantity > 1) onQuantityChanged(photoPrint.quantity - 1, null, true)
        }
        holder.plus.setOnClickListener { onQuantityChanged(photoPrint.quantity + 1, null, true) }
    }

    /**
     * Holds the adapter that created it, alongside the four views of the row.
     */
    class PhotoPrintViewHolder(view: View, val adapter: PhotoPrintBookEditorListAdapter) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.photoPrintImage)
        val quantity: TextView = view.findViewById(R.id.photoPrintQuantity)
        val minus: View = view.findViewById(R.id.photoPrintMinus)
        val plus: View = view.findViewById(R.id.photoPrintPlus)
    }
}
