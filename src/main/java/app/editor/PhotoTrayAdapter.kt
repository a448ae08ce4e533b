package app.editor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.editor.state.TrayAction
import app.slide.drag.DragStartListener
import com.ixritra.android.R
import com.ixritra.android.data.model.ImageComponent
import com.ixritra.android.data.model.Photo
import com.ixritra.android.widgets.editor.EditorImageView

/**
 * The slide editor's photo tray: the photos taken out of the pages. Each one can be dragged onto
 * a page ("clipLabelFromTray"), and photos dragged out of a page land back here.
 */
class PhotoTrayAdapter(private val context: Context) : RecyclerView.Adapter<PhotoTrayAdapter.PhotoViewHolder>() {

    /** Receives the photo of a page component that was dropped on the tray. */
    interface PhotoTrayCallback {
        fun onComponentSelected(imageComponent: ImageComponent)
    }

    var photoTrayCallback: PhotoTrayCallback? = null

    private val photos = mutableListOf<Photo>()

    /** Applies a change of the view model's tray to the list shown. */
    fun apply(action: TrayAction) {
        when (action) {
            is TrayAction.InitTrayList -> replaceAll(action.photos)
            is TrayAction.UpdateList -> replaceAll(action.photos)
            is TrayAction.UpdateListWithPhotosAdded -> photos.addAll(action.photos)
            is TrayAction.RemovePhoto -> photos.removeAll { it.id == action.photo.id }
            is TrayAction.ReplacePhotoInTray -> {
                val index = photos.indexOfFirst { it.id == action.oldPhoto.id }
                if (index >= 0) photos[index] = action.newPhoto
            }
            is TrayAction.UpdateListWithSinglePhotoUpdate -> {
                val index = photos.indexOfFirst { it.id == action.photo.id }
                if (index >= 0) photos[index] = action.photo
            }
        }
        notifyDataSetChanged()
    }

    private fun replaceAll(newPhotos: List<Photo>) {
        photos.clear()
        photos.addAll(newPhotos)
    }

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val size = context.resources.getDimensionPixelSize(R.dimen.editor_photo_tray_item_size)
        val view = EditorImageView(context, imageViewWidth = size, imageViewHeight = size)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(photos[position])
    }

    class PhotoViewHolder(private val imageView: EditorImageView) : RecyclerView.ViewHolder(imageView) {
        fun bind(photo: Photo) {
            imageView.setTag(R.id.photo, photo)
            imageView.setPhotoAndUri(photo)
            imageView.setOnLongClickListener(DragStartListener(imageView, "clipLabelFromTray"))
        }
    }
}
