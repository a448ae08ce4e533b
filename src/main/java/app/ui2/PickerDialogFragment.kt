/*
 * Shows a searchable single-choice list in a title-less dialog and reports the tapped item through
 * listener. Factory.newInstance stores the items, hint and previous selection in the arguments.
 * onCreateDialog reads them back, builds a PickerAdapter that highlights the item whose name
 * equals the previous selection, and scrolls near it. Typing filters the adapter by name prefix,
 * and dragging the list hides the keyboard. A tap notifies listener only when the name differs
 * from the previous selection, and then dismisses the dialog.
 */
package app.ui2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixritra.android.BaseActivity
import com.ixritra.android.data.model.PickerItem
import com.ixritra.android.databinding.FragmentDialogPickerBinding

class PickerDialogFragment : DialogFragment(), PickerAdapter.OnItemClickListener {

    /**
     * This is assigned from ARG_LIST in onCreateDialog. If that argument is absent, it must
     * already be set, or reading it there throws.
     */
    lateinit var list: ArrayList<PickerItem>
    /**
     * This is a plain field, not an argument, so a recreated fragment starts with null and reports
     * no selection until it is set again.
     */
    var listener: OnItemSelectedListener? = null

    private var hint: String? = null
    /**
     * This name serves both to highlight the matching item and to skip re-reporting it on tap.
     */
    private var previousSelection: String? = null

    object Factory {

        @JvmStatic
        fun newInstance(items: ArrayList<PickerItem>, hint: String?, previous: String?): PickerDialogFragment {
            return PickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_LIST, items)
                    putString(ARG_HINT, hint)
                    putString(ARG_PREVIOUS_SELECTION, previous)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val serializable = arguments?.getSerializable(ARG_LIST)
        if (serializable != null) {
            @Suppress("UNCHECKED_CAST")
            list = serializable as ArrayList<PickerItem>
        }

        hint = arguments?.getString(ARG_HINT)
        previousSelection = arguments?.getString(ARG_PREVIOUS_SELECTION)

        val context = requireContext()
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val binding = FragmentDialogPickerBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // Takes the first item with exactly that name. With no previous name or no match, the
        // position becomes NO_POSITION, so nothing is highlighted or scrolled.
        val itemPreviousSelectionIndex = if (previousSelection != null) list.indexOfFirst { it.name == previousSelection } else -1
        val position = if (itemPreviousSelectionIndex != -1) itemPreviousSelectionIndex else RecyclerView.NO_POSITION

        val adapter = PickerAdapter(list, this, position)

        val pickerRecyclerView = binding.pickerRecyclerView
        pickerRecyclerView.layoutManager = LinearLayoutManager(context)
        pickerRecyclerView.adapter = adapter

        // Scrolls to four rows before the selection so that it is not placed at the very top; e.g.
        // position 10 scrolls to 6.
        if (position != RecyclerView.NO_POSITION) pickerRecyclerView.scrollToPosition(position - 4)

        pickerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag hides the keyboard and clears search focus. The host activity
                // must be a BaseActivity, or the cast throws.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    (activity as BaseActivity).hideKeyboard()
                    binding.pickerSearchView.clearFocus()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        val searchText = binding.pickerSearchView
        searchText.queryHint = hint
        // A tap anywhere on the collapsed search view expands it for typing.
        searchText.setOnClickListener { searchText.isIconified = false }
        searchText.setOnQueryTextListener(SearchQueryListener(adapter, this))

        return dialog
    }

    override fun onItemClick(item: PickerItem) {
        // Picking the name that was already selected closes the dialog without notifying listener.
        if (item.name != previousSelection) listener?.onItemSelected(item)
        dismiss()
    }

    class SearchQueryListener(private val adapter: PickerAdapter, private val fragment: PickerDialogFragment) : SearchView.OnQueryTextListener {

        /**
         * This is written on each change, so a queued filter for older text finds a newer value
         * and is skipped. Rapid typing thus filters only for the latest text.
         */
        private var latestQuery: String? = null

        /**
         * Returning false leaves submit to the SearchView's default handling; filtering already
         * follows each change.
         */
        override fun onQueryTextSubmit(query: String) = false

        override fun onQueryTextChange(newText: String): Boolean {
            val activity = fragment.activity
            latestQuery = newText
            // The worker thread only posts back to the UI thread, where the adapter is updated. If
            // the fragment had no activity when the text changed, nothing is filtered.
            Thread {
                activity?.runOnUiThread {
                    if (newText == latestQuery) adapter.filterList(newText)
                }
            }.start()
            return true
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: PickerItem)
    }

    companion object {
        /**
         * These are keys that newInstance writes and onCreateDialog reads, so both sides must use
         * the same constants.
         */
        private const val ARG_LIST = "arg_list"
        private const val ARG_HINT = "arg_hint"
        private const val ARG_PREVIOUS_SELECTION = "arg_previous_selection"
    }
}
