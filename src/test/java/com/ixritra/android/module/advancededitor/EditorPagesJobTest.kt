package com.ixritra.android.module.advancededitor

import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: the project's pages: the calendar's month. */
@RunWith(RobolectricTestRunner::class)
class EditorPagesJobTest {
    @Test
    fun calendarMonthPickedIsSavedWithTheProject() {
        val editor = openEditor("advanced_calendar")
        editor.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.CalendarMonthSelected(CalendarMonth("March 2027", "2027-03")))
        editor.editorViewModel.processEditorViewAction(EditorAction.ProjectAction.SaveAndExitProject)
        until("the editor closed") { editor.isFinishing }
        assertEquals("2027-03", (ShopServer.state.projects.values.single()["attribute_values"] as Map<*, *>)["starting_month"])
    }
}
