package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.StatefulRecyclerObserver

/**
 * A RecyclerView with an empty state: while its adapter has no items, the empty state view shows
 * in its place; once there are items, the list shows and the empty state view is gone.
 */
class StatefulRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val dataObserver = StatefulRecyclerObserver(this)

    /** The view shown while the list is empty; null shows nothing in its place. */
    @set:JvmName("assignEmptyStateView")
    var emptyStateView: View? = null
        set(value) {
            if (field != null && value == null) visibility = View.VISIBLE
            field?.visibility = View.GONE
            field = value
            updateState()
        }

    fun setEmptyStateView(view: View?) {
        emptyStateView = view
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(dataObserver)
        updateState()
    }

    /** Shows the list or the empty state view, from the adapter's item count. */
    fun updateState() {
        val empty = (adapter?.itemCount ?: 0) == 0
        val emptyView = emptyStateView ?: return
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
