/*
 * Binds each album's name and cover into a holder inflated from the album item layout. The album
 * list is fixed at construction. Each holder installs its one click listener when it is created,
 * passing the adapter, action 6 and itself to ActionClickListener.
 */
package pblive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ActionClickListener
import app.util2.AppUtils
import com.ixritra.android.R
import com.ixritra.android.data.model.PbLiveLibraryAlbum

/**
 * The live albums of the user's library, each with its cover and name; a click opens the album
 * (ActionClickListener's album case).
 */
class PbLiveAlbumAdapter(
    @JvmField val context: Context,
    @JvmField val albums: List<PbLiveLibraryAlbum>
) : RecyclerView.Adapter<PbLiveAlbumAdapter.AlbumViewHolder>() {

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // With attachToRoot false, RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.pblive_library_album_item_layout, parent, false)
        return AlbumViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // The adapter has no way to replace albums, so a different list needs a new adapter.
        val album = albums[position]
        holder.name.text = album.name
        AppUtils.loadImageOrPlaceholder(holder.cover, album.coverImage)
    }

    class AlbumViewHolder(adapter: PbLiveAlbumAdapter, view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.pblive_library_album_cover)
        val name: TextView = view.findViewById(R.id.pblive_library_album_name)

        init {
            // The listener is set once per holder, and bind never touches it. A click can
            // therefore only learn its album through the holder it was given.
            view.setOnClickListener(ActionClickListener(adapter, 6, this))
        }

        companion object {
            /**
             * 0 matches the default getItemViewType, which this adapter does not override.
             */
            const val viewType = 0
        }
    }
}
