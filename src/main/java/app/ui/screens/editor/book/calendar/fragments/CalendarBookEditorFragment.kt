/*
 * Builds a calendar editor page for the view model class that a subclass passes in. The page
 * follows the activity-scoped view model's viewState. A load state fills the print list, an update
 * state rebinds one row, the month states redraw the month buttons, and an error shows a toast.
 * When the repository holds no prints yet, the arguments decide between loading the new project's
 * photos and clearing the selection.
 */
package app.ui.screens.editor.book.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import app.base.BaseFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.PhotoRowAdapter
import app.util2.showPhoto
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarPrint
import com.ixritra.android.module.editor.bookeditor.calendar.BaseCalendarBookEditorViewModel
import com.ixritra.android.module.editor.bookeditor.calendar.BaseCalendarBookEditorViewModel.CalendarViewState

/**
 * A calendar book editor's page: its prints (cover, months, last pages) with their captions and
 * photos, and the starting months to pick from. A new project takes the photos picked for it;
 * one reopened shows the prints of its slides.
 */
abstract class CalendarBookEditorFragment<VM : BaseCalendarBookEditorViewModel>(private val viewModelClass: Class<VM>) : BaseFragment<ViewBinding>() {

    lateinit var viewModel: VM
    /** One row a print: its photo and its caption. */
    val adapter = PhotoRowAdapter<CalendarPrint>(R.layout.item_photo_row) { print, _ ->
        label.text = print.captionText
        photo.showPhoto(print.imageTypeComponents.firstOrNull()?.photo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar_book_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each subclass passes its own view model class, so the desk and wall calendars share this
        // page but not their state.
        viewModel = ViewModelProvider(requireActivity()).get(viewModelClass)
        view.findViewById<RecyclerView>(R.id.calendarPrintList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CalendarBookEditorFragment.adapter
        }
        val monthPicker = view.findViewById<LinearLayout>(R.id.calendarMonthPicker)
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // A state without a print list empties the list.
                CalendarViewState.LOAD_RECYCLER_VIEW -> adapter.submit(state.calendarPrintListData.orEmpty())
                // Only the row at calendarPrintPosition is rebound, and a state without a position
                // changes nothing.
                CalendarViewState.UPDATE_RECYCLER_VIEW_ITEM -> state.calendarPrintPosition?.let { adapter.notifyItemChanged(it) }
                CalendarViewState.LOAD_MONTH_PICKER, CalendarViewState.HIDE_MONTH_PICKER_LOADER -> showMonths(monthPicker)
                // A state without a message falls back to the general error text.
                CalendarViewState.ERROR -> Toast.makeText(requireContext(), state.errorMessage ?: getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
        // A view made again while prints are already built leaves them as they are.
        if (viewModel.calendarEditorRepository.calendarPrints.isEmpty()) {
            val arguments = requireArguments()
            if (arguments.getBoolean("arg_is_new_project")) viewModel.onPhotosSelected(arguments.getString("project_id"))
            else viewModel.clearSelectedPhotos()
        }
    }

    /** One button a starting month; a tap starts the calendar there. */
    private fun showMonths(monthPicker: LinearLayout) {
        // Clearing first keeps repeated month states from adding the buttons twice.
        monthPicker.removeAllViews()
        viewModel.months.forEach { month ->
            monthPicker.addView(TextView(requireContext()).apply {
                text = month.name
                setPadding(24, 16, 24, 16)
                setOnClickListener { viewModel.setStartMonth(month) }
            })
        }
    }

    companion object {
        /**
         * The keys must match those read in onViewCreated.
         */
        fun arguments(projectId: String, isNewProject: Boolean) = bundleOf("project_id" to projectId, "arg_is_new_project" to isNewProject)
    }
}
