/*
 * Base adapter for the slide tray: onBindViewHolder binds each entry of slides. Each row is marked
 * selected when its layoutAssetSlideId equals selectedLayoutAssetId, and then gets its click
 * listener. Subclasses create the holders and define how selection is drawn and handled.
 */
package app.editor.base

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.slide.editor.ItemClickListener
import com.ixritra.android.data.model.Slide

abstract class SlideTrayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val slides: ArrayList<Slide> = arrayListOf()
    var editorFragment: OnSlideClickListener? = null
    // positions of all selected items
    @JvmField val selectedPositions = mutableSetOf<Int>()

    // current selected layout asset's slide position
    var selectedPosition: Int =
        SlideTrayAdapter.DEFAULT_POSITION
    protected var anchorPosition = 0
    var selectedLayoutAssetId = ""

    companion object {
        const val DEFAULT_POSITION = 0
    }

    abstract fun setItemSelected(itemView: View, isSelected: Boolean)

    abstract fun onSlideSelected(position: Int, curSlide: Slide)

    interface OnSlideClickListener {
        fun onSlideClick(slide: Slide)
    }

    abstract inner class SlideTrayViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bindClickListener(position: Int, curSlide: Slide) {
            itemView.setOnClickListener(
                ItemClickListener(this@SlideTrayAdapter, curSlide, this, position
                )
            )
        }

        abstract fun bindSlide(curSlide: Slide)
        open fun bindSelection(position: Int, curSlide: Slide) {
            // Example: if the slides at 2 and 5 match, binding 2 then 5 leaves selectedPositions
            // {2, 5} and selectedPosition 5; a row that does not match is only drawn unselected,
            // and its position is not removed from the set.
            if (selectedLayoutAssetId == curSlide.layoutAssetSlideId) {
                setItemSelected(itemView, true)
                selectedPositions.add(position)
                selectedPosition = position
            } else {
                setItemSelected(itemView, false)
            }
        }
    }

    final override fun getItemCount(): Int {
        return slides.size
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SlideTrayViewHolder).apply {
            bindSlide(slides[position])
            bindSelection(position, slides[position])
            bindClickListener(position, slides[position])
            // Applies pending data-binding changes now rather than on the next frame, so the row
            // is up to date before it is shown.
            binding.executePendingBindings()
        }
    }
}
