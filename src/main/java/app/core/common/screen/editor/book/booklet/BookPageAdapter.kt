package app.core.common.screen.editor.book.booklet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.data.model.Page
import com.ixritra.android.data.model.getTextTypeComponents

/** One row a page of a book: its photo, and its number or, on the cover, its title. */
class BookPageAdapter : RecyclerView.Adapter<BookPageAdapter.PageViewHolder>() {

    var pages: List<Page> = emptyList()
        private set

    fun submit(pages: List<Page>) {
        this.pages = ArrayList(pages)
        notifyDataSetChanged()
    }

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_book_page_editor, parent, false))

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val page = pages[position]
        val context = holder.itemView.context
        holder.label.text = page.getTextTypeComponents().firstOrNull { !it.text.isNullOrEmpty() }?.text
            ?: context.getString(R.string.book_editor_page_number, position + 1)
        val photo = page.imageTypeComponents.firstOrNull()?.photo
        ImageLoader.loadImage(holder.photo, context, photo?.fileUriString ?: photo?.thumbnailUrl)
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.bookPagePhoto)
        val label: TextView = view.findViewById(R.id.bookPageLabel)
    }
}
