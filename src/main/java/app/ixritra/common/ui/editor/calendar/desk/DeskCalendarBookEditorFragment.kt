package app.ixritra.common.ui.editor.calendar.desk

import app.ui.screens.editor.book.calendar.fragments.CalendarBookEditorFragment
import com.ixritra.android.module.editor.bookeditor.calendar.DeskCalendarBookEditorViewModel

/** The desk calendar's page: its covers, its months and its last pages (its arguments set by the editor). */
class DeskCalendarBookEditorFragment : CalendarBookEditorFragment<DeskCalendarBookEditorViewModel>(DeskCalendarBookEditorViewModel::class.java)
