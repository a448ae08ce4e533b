/*
 * Routes a debounced click on a template cell to the owning adapter's listener, passing the
 * template captured when the cell was bound.
 */
package products.detail

import android.view.View
import com.ixritra.android.shared.DebounceClickListener

class TemplateClickListener(
    private val adapter: TemplateAdapter,
    private val template: com.ixritra.android.data.model.Template
) :
    DebounceClickListener(0) {

    override fun onDebouncedClick(view: View) {
        adapter.listener.onTemplateClicked(template)
    }
}
