/*
 * Base RecyclerView adapter for slides. It also acts as a ReorderListener whose drag-reset hook
 * does nothing.
 */
package app.bookeditor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.data.model.Slide
import app.ui2.ReorderListener

abstract class BaseSlideListAdapter<slide : Slide> : RecyclerView.Adapter<BaseSlideListAdapter.SlideViewHolder<slide>>(), ReorderListener {

    abstract class SlideViewHolder<slide : Slide>(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Final, so no subclass can add drag-reset behaviour.
     */
    final override fun onDragReset() {
        // No drag state to reset here.
    }
}
