/*
 * Starts a drag-and-drop on long press, sending a clip labelled with the given label, typed as
 * plain text and holding an empty Intent, with the pressed view as local state.
 */
package app.slide.drag

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.view.View

class DragStartListener(
    view: View,
    val label: String
) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        val data: ClipData?
        val dragItem = ClipData.Item(Intent())
        data = ClipData(label, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), dragItem)
        view?.startDragAndDrop(data, View.DragShadowBuilder(view), view, 0)
        // Returning true consumes the long click.
        return true
    }

}
