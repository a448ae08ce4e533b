package photopicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.PhonePhotoAlbum
import app.databinding.PhotoAlbumBinding

/**
 * The [AlbumAdapter] is an implementation of a [RecyclerView.Adapter] set up to show
 * items in the [PhonePhotoAlbum] model.
 *
 * @param listener [AlbumPickerFragment] this is the instance of the callback listening to
 * the Albums clicks
 */
class AlbumAdapter(
    private val listener: AlbumClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The list of items to render in adapter */
    private val albums = mutableListOf<PhonePhotoAlbum>()

    /**
     * This Interface handles the interactions between the [RecyclerView] holders and
     * the action to pick the [PhonePhotoAlbum] which was interacted.
     */
    interface AlbumClickListener {
        fun onAlbumClick(photoAlbum: PhonePhotoAlbum)
    }

    /**
     * The count comes from the private album list, which is empty when the adapter is created.
     */
    override fun getItemCount() = albums.size

    /** Lists the given albums in place of those shown. */
    fun setAlbums(albums: List<PhonePhotoAlbum>) {
        this.albums.clear()
        this.albums.addAll(albums)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val album = albums[position]
        when (holder) {
            is AlbumViewHolder -> {
                // The binding is null if the inflated view is not a data binding layout; the row
                // then stays unbound.
                holder.binding?.album = album
                // The click listener is given to the layout as its viewModel variable, so album
                // clicks are wired from the layout.
                holder.binding?.viewModel = holder.listener
                // A TextView only runs a marquee while selected, so this lets a marquee set in the
                // layout scroll long counts.
                holder.binding?.countText?.isSelected = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_album_picker, parent, false)
        // Every row uses the same layout whatever the viewType.
        return AlbumViewHolder(view, listener)
    }

    /**
     * The [AlbumViewHolder] is an implementation of a
     * [RecyclerView.ViewHolder] used to render the [PhonePhotoAlbum]
     * items.
     *
     * @param view [View] the item view to be rendered
     * @param listener [AlbumClickListener] the click action listener for the created item
     */
    class AlbumViewHolder(
        view: View,
        val listener: AlbumClickListener
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Bound once when the holder is created, so rows are rebound without another bind call.
         */
        val binding: PhotoAlbumBinding? = DataBindingUtil.bind(view)
    }

}
