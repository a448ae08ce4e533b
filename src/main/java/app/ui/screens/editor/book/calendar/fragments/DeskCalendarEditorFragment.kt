package app.ui.screens.editor.book.calendar.fragments

import com.ixritra.android.module.editor.bookeditor.calendar.LandscapeDeskCalendarBookEditorViewModel

/** The landscape desk calendar's page: its covers, its months and the photo pages between them. */
class DeskCalendarEditorFragment : CalendarBookEditorFragment<LandscapeDeskCalendarBookEditorViewModel>(LandscapeDeskCalendarBookEditorViewModel::class.java) {
    companion object {
        fun newInstance(projectId: String, isNewProject: Boolean) = DeskCalendarEditorFragment().apply { arguments = arguments(projectId, isNewProject) }
    }
}
