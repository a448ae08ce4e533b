package app.util2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo

/** One row an item of an editor's list, from [layout]: a photo (R.id.rowPhoto) and, where it has one, a label (R.id.rowLabel), which [bind] fills. */
class PhotoRowAdapter<T>(private val layout: Int, private val bind: PhotoRowAdapter.Row.(item: T, position: Int) -> Unit) :
    RecyclerView.Adapter<PhotoRowAdapter.Row>() {

    private var items: List<T> = emptyList()

    fun submit(items: List<T>) {
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) = holder.bind(items[position], position)

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.rowPhoto)
        val label: TextView by lazy { view.findViewById(R.id.rowLabel) }
    }
}

/** Shows [photo]: its file on the phone, else its thumbnail. */
fun ImageView.showPhoto(photo: Photo?) = ImageLoader.loadImage(this, context, photo?.fileUriString ?: photo?.thumbnailUrl)
