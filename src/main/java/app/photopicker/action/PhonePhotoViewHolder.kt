/*
 * Binds a photo and its placeholder text into a data-binding row and routes clicks through
 * MultiClickListener. A PhonePhoto whose image is unsupported loses its click handler and shows
 * the overlay instead.
 */
package app.photopicker.action

import app.photopicker.action.PhotoPickerAdapter.OnPhotoClickListener
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MultiClickListener
import app.databinding.PhotoItemBinding
import com.ixritra.android.data.model.PhonePhoto
import com.ixritra.android.data.model.Photo

internal class PhonePhotoViewHolder<T : Photo>(
    private val itemBinding: PhotoItemBinding,
    listener: OnPhotoClickListener<T>
) : RecyclerView.ViewHolder(itemBinding.root) {

    @JvmField val listener = listener
    /**
     * Looks up the binding already attached to the root view, which may be null; hence the safe
     * calls below.
     */
    private val boundBinding = DataBindingUtil.getBinding<PhotoItemBinding>(itemBinding.root)

    fun bind(photo: T, placeholder: String?) {
        boundBinding?.placeholder = placeholder
        boundBinding?.photo = photo

        // Set before the PhonePhoto check so that the check can clear it again for unsupported
        // images.
        itemBinding.photoContainer.setOnClickListener(MultiClickListener(this, 3, photo))

        if (photo is PhonePhoto) {
            // Comparing with true treats a null flag the same as unsupported, so the row is made
            // unclickable.
            if (photo.isImageSupported == true) {
                itemBinding.overlay.visibility = View.GONE
            } else {
                itemBinding.photoContainer.setOnClickListener(null)
                itemBinding.overlay.visibility = View.VISIBLE
            }
        }

        boundBinding?.listener = listener
        // Applies the bindings immediately instead of on the next frame, so a recycled row does
        // not briefly show its previous photo.
        boundBinding?.executePendingBindings()
    }

    companion object {
        val VIEW_TYPE_PHOTO = 0
    }
}
