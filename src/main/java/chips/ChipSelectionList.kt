/*
 * Feeds a dropdown of chip suggestions: getView draws rows from shown, and the filter rebuilds
 * shown from items and swaps it in when it publishes. items is the very list handed in, so
 * removals the caller makes there narrow what later filter passes offer. allItems is a separate
 * copy that such removals leave whole.
 */
package chips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.ixritra.android.widgets.chipsinput.ChipsInputLayout.ChipContent
import java.util.Locale

/**
 * Suggestions of a chips input. [allItems] holds every known entry, [items] those still offered
 * (an entry leaves it once chosen); the list shows the offered entries whose title or content
 * contains the typed text.
 */
class ChipSelectionList(
    private val context: Context,
    val items: MutableList<ChipContent>
) : BaseAdapter(), Filterable {
    val allItems: MutableList<ChipContent> = items.toMutableList()
    /**
     * Starts as a snapshot of items, so every entry shows before any text is typed; later changes
     * to items show only after the next filter pass.
     */
    private var shown: List<ChipContent> = items.toList()

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): ChipContent = shown[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
        val item = getItem(position)
        (view as TextView).text = item.title?.let { "$it <${item.content}>" } ?: item.content
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty query, which every content contains, so all of
            // items comes back.
            val query = constraint?.toString()?.lowercase(Locale.getDefault()).orEmpty()
            val matches = items.filter {
                it.content.lowercase(Locale.getDefault()).contains(query) ||
                    it.title?.lowercase(Locale.getDefault())?.contains(query) == true
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = (results?.values as? List<ChipContent>).orEmpty()
            // An empty result is reported as invalidated rather than changed; a result that is not
            // a list counts as empty.
            if (shown.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
        }

        // Picking a suggestion writes its content, not its title, into the text field; any other
        // value gives an empty string.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? ChipContent)?.content.orEmpty()
    }
}
