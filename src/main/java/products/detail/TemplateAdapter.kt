/*
 * Displays templates as image-and-title cells in a RecyclerView and forwards taps to
 * OnTemplateClickListener. onCreateViewHolder inflates the cell and wraps its views in a
 * ConstraintImageBinding. onBindViewHolder fills the title and image and attaches a new
 * TemplateClickListener for that template. That listener calls back into this adapter's listener
 * field, so the adapter owns the callback the cells use.
 */
package products.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintImageBinding
import app.util2.ImageLoader
import com.ixritra.android.R

/**
 * templates is mutable; a new list takes effect on the next count and bind calls, and nothing here
 * notifies the view.
 */
class TemplateAdapter(
    var templates: List<com.ixritra.android.data.model.Template>,
    val listener: OnTemplateClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_template,
            parent,
            false
        )
        // The cell layout must match ConstraintImageBinding, or binding fails.
        return TemplateViewHolder(
            ConstraintImageBinding(
                itemView as ConstraintLayout,
                itemView.findViewById(R.id.templateImageView),
                itemView.findViewById(R.id.templateTitleView),
                0
            )
        )
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TemplateViewHolder).let { holder ->
            val template = templates[position]
            holder.binding.let {
                it.titleView.text = template.name
                // The image comes from the template's imageUrl on every bind, so a recycled cell
                // gets the new item's image.
                ImageLoader.loadImage(it.imageView, it.imageView.context, template.imageUrl)
                // A new click listener per bind captures this position's template, replacing any
                // left from a previous item.
                it.rootLayout.setOnClickListener(TemplateClickListener(this, template))
            }
        }
    }

    inner class TemplateViewHolder(val binding: ConstraintImageBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    interface OnTemplateClickListener {
        fun onTemplateClicked(template: com.ixritra.android.data.model.Template)
    }
}
