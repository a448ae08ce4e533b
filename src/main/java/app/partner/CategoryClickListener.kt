/*
 * Forwards a debounced click on a category cell to the adapter's click listener, with the category
 * that cell was bound to.
 */
package app.partner

import android.view.View
import com.ixritra.android.data.model.PartnerCategory
import com.ixritra.android.shared.DebounceClickListener

class CategoryClickListener(
        private val adapter: PartnerCategoryAdapter,
        private val category: PartnerCategory) : DebounceClickListener(0){
    override fun onDebouncedClick(view: View) {
        adapter.cellClickListener.onCategoryClick(category)
    }
}
