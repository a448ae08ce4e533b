package app.slide.editor

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.BR
import com.ixritra.android.R
import com.ixritra.android.data.model.Slide

/**
 * Abstract RecyclerView adapter for slide sets that bind lists of [SubSlide] items
 * to reusable slide cells.
 *
 * Handles click events by delegating to [OnSlideClickListener] and keeps
 * a selection flag per view holder.
 *
 * @param SubSlide The slide model type.
 * @param slides List of slide models to display.
 * @param clickListener Callback interface for click events.
 */
abstract class SlideListAdapter<SubSlide : Slide>(
    slides: ArrayList<SubSlide>,
    val clickListener: OnSlideClickListener<SubSlide>
) : RecyclerView.Adapter<SlideListAdapter<SubSlide>.SlideViewHolder<SubSlide>>() {

    /**
     * getItemCount reads this list directly; replacing it does not by itself refresh the view.
     */
    var slides: List<SubSlide> = slides

    var label: String? = null

    /**
     * Listener interface for slide click callbacks.
     *
     * @param S Slide model type.
     */
    interface OnSlideClickListener<in S : Slide> {
        /**
         * With in S, a listener written for a general Slide type can serve adapters of any
         * subtype.
         */
        fun onSlideClick(position: Int, slide: S)
    }

    /**
     * Base ViewHolder that binds slide data and sets click behavior.
     *
     * @param S Slide model type.
     * @param binding Data-bound view binding (auto-generated).
     */
    abstract inner class SlideViewHolder<S : Slide>(
        val binding: ViewDataBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /** Selection highlight flag passed to the binding in [bind]. */
        var selected = false

        /**
         * Binds data to the view and sets click listeners.
         *
         * @param position Item position in adapter.
         * @param slide Slide model to display.
         */
        open fun bind(position: Int, slide: SubSlide) {
            // Generated data-binding variable ids
            binding.setVariable(BR.slideEditorData, slide)
            // selected is read only here, so changing it takes a rebind to show.
            binding.setVariable(16, selected)
            binding.setVariable(BR.placeholderDrawableResId, R.drawable.bg_component_blue_with_stroke_and_slight_alpha)
            itemView.setOnClickListener {
                // position is fixed when the cell is bound, so the callback reports the position
                // from the last bind.
                clickListener.onSlideClick(position, slide)
            }
            // Applies the variables now rather than on the next frame, so a recycled cell does not
            // briefly show the previous slide.
            binding.executePendingBindings()
        }
    }

    /**
     * Returns the number of slides to display.
     */
    override fun getItemCount(): Int = slides.size
}
