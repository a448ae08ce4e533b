package app.ui.screens.editor.book.calendar.fragments

import com.ixritra.android.module.editor.bookeditor.calendar.WallCalendarBookEditorViewModel

/** The wall calendar's page: its cover, its months and its last page. */
class WallCalendarEditorFragment : CalendarBookEditorFragment<WallCalendarBookEditorViewModel>(WallCalendarBookEditorViewModel::class.java) {
    companion object {
        fun newInstance(projectId: String, isNewProject: Boolean) = WallCalendarEditorFragment().apply { arguments = arguments(projectId, isNewProject) }
    }
}
