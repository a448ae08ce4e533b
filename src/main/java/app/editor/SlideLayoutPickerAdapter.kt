/*
 * Lets the user pick a slide layout from a tray. The current choice is tracked as the aspect-ratio
 * attribute id of a slide. Clicks update that id through onSlideSelected, and each bind marks a
 * cell as selected when its slide's id matches.
 */
package app.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.databinding.SlideTitleBinding
import app.editor.base.SlideTrayAdapter
import com.ixritra.android.BR
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide

class SlideLayoutPickerAdapter : SlideTrayAdapter() {

    override fun onSlideSelected(selectedIndex: Int, slide: Slide) {
        // The previous selection is saved in anchorPosition before it is overwritten, so both the
        // old and the new position are known.
        anchorPosition = selectedPosition
        selectedPosition = selectedIndex
        // The selected asset id is kept as is when the slide has no aspect-ratio attribute or
        // that attribute has a null id.
        slide.productAspectRatioAttribute?.id?.let { selectedLayoutAssetId = it }
    }

    /**
     * Both branches set the background and the check icon, so a recycled cell never keeps the
     * selected look of another slide. INVISIBLE keeps the icon's space, so the cell layout does
     * not shift.
     */
    override fun setItemSelected(itemView: View, isSelected: Boolean) {
        if (isSelected) {
            itemView.findViewById<ConstraintLayout>(R.id.containterLayoutPicker)
                .background = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.bg_white_with_pb_blue_stroke
            )
            itemView.findViewById<ImageView>(R.id.selectionImageViewLayoutPicker).visibility =
                View.VISIBLE

        } else {
            itemView.findViewById<ConstraintLayout>(R.id.containterLayoutPicker)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
            itemView.findViewById<ImageView>(R.id.selectionImageViewLayoutPicker).visibility =
                View.INVISIBLE

        }
    }

    /**
     * Inflates the design-service layout-picker cell through the shared SlideTitleBinding type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<SlideTitleBinding>(
            LayoutInflater.from(parent.context),
            R.layout.cell_design_service_layout_picker,
            parent, false
        )
        return LayoutPickerViewHolder(binding)
    }
    inner class LayoutPickerViewHolder(binding: SlideTitleBinding) : SlideTrayViewHolder(
        binding
    ) {

        /**
         * Slides without an aspect-ratio attribute still bind the slide variable, so a recycled
         * holder does not keep the slide it showed before.
         */
        override fun bindSlide(slide: Slide) {
            binding.setVariable(BR.slideEditorData, slide)
            // The baby-blue placeholder is set only for slides that have an aspect-ratio
            // attribute.
            if (slide.productAspectRatioAttribute != null) {
                binding.setVariable(BR.placeholderDrawableResId, R.drawable.bg_component_baby_blue)
            }
        }

        override fun bindClickListener(position: Int, slide: Slide) {
            // The listener gets the adapter, the slide, this holder and its position.
            itemView.setOnClickListener(SlideItemClickListener(this@SlideLayoutPickerAdapter,slide,this,position))
        }

        override fun bindSelection(position: Int, slide: Slide) {
            // Matching is by id. For example, a selected id "x" marks the slide whose attribute id
            // is "x", adds its position to selectedPositions and makes it selectedPosition. A null
            // selected id also matches a slide without an attribute.
            if (selectedLayoutAssetId == slide?.productAspectRatioAttribute?.id) {
                setItemSelected(itemView, true)
                selectedPositions.add(position)
                selectedPosition = position
            } else {
                setItemSelected(itemView, false)
            }
        }
    }
}
