package app.ui.listener

import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.widgets.StatefulRecyclerView

/**
 * Observer that updates the state of a [StatefulRecyclerView] when its adapter data changes.
 */
internal class StatefulRecyclerObserver(private val recyclerView: StatefulRecyclerView) : RecyclerView.AdapterDataObserver() {
    /**
     * All three callbacks ignore their arguments and recompute the whole state the same way.
     */
    override fun onChanged() {
        recyclerView.updateState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView.updateState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        recyclerView.updateState()
    }
}
