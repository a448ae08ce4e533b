/*
 * Forwards a debounced tap on one template cell to the adapter's listener, which is read at click
 * time.
 */
package ui

import android.view.View
import com.ixritra.android.data.model.Template
import com.ixritra.android.shared.DebounceClickListener

class TemplateClickListener(private val adapter: TemplateAdapter, private val template: Template) :
    DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        adapter.listener.onTemplateSelected(template)
    }
}
