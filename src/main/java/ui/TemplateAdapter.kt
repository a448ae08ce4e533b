/*
 * Shows templates as RecyclerView cells, each with a Glide-loaded image and a name, and marks as
 * selected the cell whose id equals selectedId. Each cell's views are bound by hand from the
 * inflated layout and wrapped in a SwitchableRootBinding. When a cell is bound, that binding's
 * general fields are cast back to the image and text views. On every bind a TemplateClickListener
 * is attached, which passes the tap to the listener given at construction. templates and
 * selectedId are mutable fields, so changing them needs a notify call before the cells redraw.
 */
package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SwitchableRootBinding
import com.bumptech.glide.Glide
import com.ixritra.android.R
import com.ixritra.android.data.model.Template
import views.ViewFinder

class TemplateAdapter(list: List<Template>, listener: TemplateSelectionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var templates: List<Template> = list
    /**
     * Stored as the interface type, so the selection listener is only reached through
     * onTemplateSelected.
     */
    val listener: OnTemplateSelectedListener = listener
    var selectedId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_editor_template, parent, false)
        // Binds the cell views by hand and reports the first one missing from the layout.
        var missingId = R.id.templateIconImageView
        val iconView = ViewFinder.findChildViewById(R.id.templateIconImageView, view) as ImageView?
        if (iconView != null) {
            missingId = R.id.templateNameTextView
            val nameView = ViewFinder.findChildViewById(R.id.templateNameTextView, view) as TextView?
            if (nameView != null) {
                val layout = view as ConstraintLayout
                return TemplateViewHolder(SwitchableRootBinding(layout, iconView, nameView, 4))
            }
        }
        // Reached when either lookup returns null; missingId is updated before each lookup, so it
        // names the view that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val template: Template = templates[position]

        with(holder as TemplateViewHolder) {
            with(binding) {
                Glide.with(asConstraintLayout().context)
                    .load(template.imageUrl)
                    .centerCrop()
                    .into(data as ImageView)

                // Reset on every bind because holders are recycled and would otherwise keep a
                // stale selected state.
                asConstraintLayout().isSelected = template.id == selectedId
                (view as TextView).text = template.name

                // A new listener is attached on each bind so that a tap reports the template now
                // shown in this recycled holder.
                binding.asConstraintLayout().setOnClickListener(TemplateClickListener(this@TemplateAdapter, template))
            }
        }
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    inner class TemplateViewHolder(val binding: SwitchableRootBinding) :
        RecyclerView.ViewHolder(binding.asConstraintLayout())

    interface OnTemplateSelectedListener {
        fun onTemplateSelected(template: Template)
    }
}
