/*
 * Shows frame colours as RecyclerView cells, each with a Glide-loaded image and a name, and marks
 * as selected the cell whose id equals selectedId. Each cell's views are bound by hand from the
 * inflated layout, and creation fails fast with the resource name of any missing view. On every
 * bind a ColorClickListener is attached, which passes the tap to the listener given at
 * construction. colors and selectedId are plain mutable fields, so a caller that changes them must
 * also notify the adapter before the cells redraw.
 */
package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ConstraintImageBinding
import com.bumptech.glide.Glide
import com.ixritra.android.R
import com.ixritra.android.data.model.AttributeFrameColor
import views.ViewFinder

class ColorAdapter(list: List<AttributeFrameColor>, listener: FrameColorSelectionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var colors: List<AttributeFrameColor> = list
    /**
     * Stored as the interface type, so the selection listener is only reached through
     * onColorSelected.
     */
    val listener: OnColorSelectedListener = listener
    var selectedId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_editor_frame_color, parent, false)
        // Binds the cell views by hand and reports the first one missing from the layout.
        var missingId = R.id.frameColorImageView
        val imageView = ViewFinder.findChildViewById(R.id.frameColorImageView, view) as ImageView?
        if (imageView != null) {
            missingId = R.id.frameColorNameTextView
            val nameView = ViewFinder.findChildViewById(R.id.frameColorNameTextView, view) as TextView?
            if (nameView != null) {
                val layout = view as ConstraintLayout
                return ColorViewHolder(ConstraintImageBinding(layout, imageView, nameView, 0))
            }
        }
        // Reached when either lookup returns null; missingId is updated before each lookup, so it
        // names the view that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val color: AttributeFrameColor = colors[position]

        with(holder as ColorViewHolder) {
            with(binding) {
                Glide.with(root.context)
                    .load(color.imageUrl)
                    .centerCrop()
                    .into(imageView)

                // Set on every bind because holders are recycled; a reused cell would otherwise
                // keep the selected state of the colour it showed before.
                root.isSelected = color.id == selectedId
                titleView.text = color.name

                // A new listener is attached on each bind so that a tap reports the colour now
                // shown, not the one the recycled holder first displayed.
                root.setOnClickListener(ColorClickListener(this@ColorAdapter, color))
            }
        }
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    inner class ColorViewHolder(val binding: ConstraintImageBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    interface OnColorSelectedListener {
        fun onColorSelected(color: AttributeFrameColor)
    }
}
