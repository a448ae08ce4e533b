/*
 * Shows an album's photo thumbnails in a RecyclerView and reports taps by adapter position. Both
 * the item count and each bound thumbnail read the images of editMode's contents, so a null
 * editMode, contents or images gives zero items. Each holder wraps the inflated item root and its
 * photo view in a TaggedLayoutBinding.
 */
package album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TaggedLayoutBinding
import app.util2.AppUtils
import com.ixritra.android.R
import com.ixritra.android.data.model.PbLiveAlbumEditMode
import views.ViewFinder

class PhotoAlbumAdapter(
    private val context: Context,
    private val editMode: PbLiveAlbumEditMode?,
    private val onSinglePhotoClick: (Int) -> Unit
) : RecyclerView.Adapter<PhotoAlbumAdapter.PhotoViewHolder>() {

    override fun getItemCount(): Int {
        var itemCount = 0
        editMode?.pbLiveAlbumEditModeContents?.images?.let { itemCount = it.count }
        return itemCount
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val components = holder.taggedLayoutBinding
        var thumbnail: String? = null

        // Thumbnail stays null when any link in this chain is null, and that null is still passed
        // to loadImageOrPlaceholder.
        this.editMode?.pbLiveAlbumEditModeContents?.let {
            val list = it.images?.list
            thumbnail =
                list?.get(position)?.pbLiveImageOption?.thumbnail
        }

        AppUtils.loadImageOrPlaceholder(components.view as ImageView, thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val container: View =
            LayoutInflater.from(this.context).inflate(R.layout.pblive_album_list_item_layout, parent, false)
        // The photo view is required by the item layout
        val photoView = ViewFinder.findOptionalView(R.id.pbLive_album_photo, container) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + container.resources.getResourceName(R.id.pbLive_album_photo)
            )
        // The binding's group is the inflated root, which the holder hands to ViewHolder as its
        // itemView.
        return PhotoViewHolder(
            TaggedLayoutBinding(
                7, photoView, container as RelativeLayout
            )
        )
    }

    inner class PhotoViewHolder(val taggedLayoutBinding: TaggedLayoutBinding) :
        RecyclerView.ViewHolder(taggedLayoutBinding.group) {

        init {
            itemView.setOnClickListener {
                // Position is read at click time, so it follows moves since binding; it can be
                // RecyclerView.NO_POSITION (-1) while the item is being removed.
                this@PhotoAlbumAdapter.onSinglePhotoClick(this@PhotoViewHolder.getAdapterPosition())
            }
        }
    }
}
