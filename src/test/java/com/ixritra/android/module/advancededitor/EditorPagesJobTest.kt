package com.ixritra.android.module.advancededitor

import android.app.Activity
import android.view.View
import com.ixritra.android.R
import com.ixritra.android.data.model.CalendarMonth
import com.ixritra.android.module.advancededitor.EditorJobTest.Companion.openEditor
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.module.photopicker.PhotoPickerActivityExtraData
import com.ixritra.android.page.cart.CommerceTestKit.started
import com.ixritra.android.page.cart.CommerceTestKit.until
import com.ixritra.android.stubs.ShopServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: the project's pages: adding photos, the calendar's month. */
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

    @Test
    fun addPhotosOpensThePickerForTheProject() {
        val editor = openEditor("advanced_designservice")
        tapDrawn(editor, R.id.addPhotosLayoutBookEditor) // the book bar's "Add photos"
        val intent = started(editor)
        assertEquals(PhotoPickerActivity::class.java.name, intent.component!!.className)
        val data = intent.getSerializableExtra("extra_photo_picker_data") as PhotoPickerActivityExtraData
        assertEquals(editor.editorViewModel.project.id, data.projectId)
    }

    companion object {
        /** The view [id] that [activity] draws, tapped once shown. */
        fun tapDrawn(activity: Activity, id: Int) {
            var v: View? = null
            until("the view drawn") { v = activity.findViewById<View>(id)?.takeIf { it.isShown }; v != null }
            v!!.performClick()
        }
    }
}
