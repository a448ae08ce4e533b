/*
 * Passes a debounced tap on one colour cell to the adapter's listener, which is read at click
 * time.
 */
package ui

import android.view.View
import com.ixritra.android.data.model.AttributeFrameColor
import com.ixritra.android.shared.DebounceClickListener

class ColorClickListener(private val adapter: ColorAdapter, private val color: AttributeFrameColor) :
    DebounceClickListener(0) {
    override fun onDebouncedClick(view: View) {
        adapter.listener.onColorSelected(color)
    }
}
