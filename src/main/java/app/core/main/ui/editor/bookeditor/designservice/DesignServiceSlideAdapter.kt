package app.core.main.ui.editor.bookeditor.designservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.data.model.DesignServicePageAttributes
import com.ixritra.android.data.model.Slide

/** The design service's photos; a cell's button makes its photo the cover, or a page again. */
class DesignServiceSlideAdapter(private val onCoverToggled: (Int) -> Unit) :
    RecyclerView.Adapter<DesignServiceSlideAdapter.SlideViewHolder>() {

    var slides: List<Slide> = emptyList()
        private set

    fun submit(slides: List<Slide>) {
        this.slides = ArrayList(slides)
        notifyDataSetChanged()
    }

    override fun getItemCount() = slides.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SlideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_design_service_slide, parent, false))

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        val slide = slides[position]
        val photo = slide.imageTypeComponents.firstNotNullOfOrNull { it.photo }
        ImageLoader.loadImage(holder.photo, holder.itemView.context, photo?.fileUriString ?: photo?.thumbnailUrl)
        val isCover = slide.designServicePageAttribute == DesignServicePageAttributes.COVER
        holder.cover.setText(if (isCover) R.string.design_service_cover else R.string.design_service_make_cover)
        holder.cover.setOnClickListener { onCoverToggled(holder.bindingAdapterPosition) }
    }

    class SlideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.designServiceSlideImage)
        val cover: TextView = view.findViewById(R.id.designServiceSlideCover)
    }
}
