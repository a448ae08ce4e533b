package app.source.main.ui.module.editor.tiles

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.PhotoTile
import com.ixritra.android.data.model.getPhotos

/** One cell a tile: its photo, framed in the chosen frame colour. */
class PhotoTilesBookEditorAdapter : RecyclerView.Adapter<PhotoTilesBookEditorAdapter.TileViewHolder>() {

    var tiles: List<PhotoTile> = emptyList()
        private set
    var frameColor: String? = null
        private set

    fun submit(tiles: List<PhotoTile>, frameColor: String? = this.frameColor) {
        this.tiles = ArrayList(tiles)
        this.frameColor = frameColor
        notifyDataSetChanged()
    }

    override fun getItemCount() = tiles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_tile_book_editor, parent, false))

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        val photo = tiles[position].getPhotos().firstOrNull()
        holder.photo.showPhoto(photo)
        val color = frameColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.LTGRAY
        holder.itemView.setBackgroundColor(color)
    }

    class TileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.photoTileImage)
    }
}
