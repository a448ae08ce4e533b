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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoViewHolder(trayPhotoView(context))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) = holder.imageView.showTrayPhoto(photos[position])

    class PhotoViewHolder(val imageView: EditorImageView) : RecyclerView.ViewHolder(imageView)
}

/** A cell of a photo tray: a square photo view of the tray's item size. */
fun trayPhotoView(context: Context): EditorImageView {
    val size = context.resources.getDimensionPixelSize(R.dimen.editor_photo_tray_item_size)
    return EditorImageView(context, imageViewWidth = size, imageViewHeight = size).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
}

/** Shows [photo] in a tray cell, from which a long press drags it onto a page ("clipLabelFromTray"). */
fun EditorImageView.showTrayPhoto(photo: Photo) {
    setTag(R.id.photo, photo)
    setPhotoAndUri(photo)
    setOnLongClickListener(DragStartListener(this, "clipLabelFromTray"))
}
