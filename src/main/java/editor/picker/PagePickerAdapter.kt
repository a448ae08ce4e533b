/*
 * Shows pages as a picker list in which each page whose scaleType matches the selected one gets a
 * highlighted background. selectScaleType records the selected scale type and redraws the old and
 * new rows. onBindViewHolder pushes the page into the data-bound cell and draws the highlight. A
 * click on the page container reports the page to the optional listener.
 */
package editor.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BlockPageBinding
import com.ixritra.android.BR
import com.ixritra.android.R
import com.ixritra.android.data.model.Page

class PagePickerAdapter(
    private val pages: List<Page>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: PageSelectListener? = null
    private var selectedScaleType: String? = null
    private var selectedPosition = 0
    private var previousPosition = 0

    /**
     * Stores scaleType even when no page has it, then stops at the first page that does. For
     * example, with the selection at row 0 and a match at row 3, previousPosition becomes 0 and
     * selectedPosition becomes 3, and rows 3 and 0 are redrawn so the old highlight clears. Both
     * positions start at 0.
     */
    fun selectScaleType(scaleType: String) {
        selectedScaleType = scaleType

        for ((index, page) in pages.withIndex()) {
            if (page.scaleType == scaleType) {
                previousPosition = selectedPosition
                selectedPosition = index
                notifyItemChanged(selectedPosition)
                notifyItemChanged(previousPosition)
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pageHolder = holder as PageViewHolder
        val page = pages[position]
        val binding = pageHolder.binding
        // Generated binding variable ids for the page and its placeholder drawable
        binding.setVariable(21, page)
        binding.setVariable(BR.placeholderDrawableResId, R.drawable.bg_component_baby_blue)
        // Applies the bound variables now rather than on the next frame, so a recycled cell shows
        // this page at once.
        binding.executePendingBindings()

        val scaleType = page.scaleType
        val isSelected = scaleType == selectedScaleType
        val container = binding.pageContainer
        if (isSelected) {
            container.background = ContextCompat.getDrawable(
                pageHolder.itemView.context, R.drawable.bg_editor_selected)
        } else {
            // The background is cleared for unselected rows because a recycled cell may still
            // carry the selected background.
            container.background = null
        }

        // With no listener set, the click does nothing.
        container.setOnClickListener { listener?.onPageClicked(page) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<BlockPageBinding>(
            inflater, R.layout.cell_book_editor_layout_picker, parent, false)
        return PageViewHolder(binding)
    }

    inner class PageViewHolder(val binding: BlockPageBinding): RecyclerView.ViewHolder(binding.root)

    interface PageSelectListener {
        fun onPageClicked(page: Page)
    }

}
